/*
 * onStart and onFinish do nothing unless overridden, while every subclass must write onNext and
 * onError.
 */
package com.callavex.http;

/**
 * Receives a DH cloud call's answer or its error; onStart when progress is shown, onFinish when it
 * is dismissed.
 */
public abstract class DHSubscriberListener<T> {

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);
}
