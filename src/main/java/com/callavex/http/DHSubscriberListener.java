package com.callavex.http;

/**
 * Receives a DH cloud call's answer or its error; onStart when progress is shown.
 */
public abstract class DHSubscriberListener<T> {

    public void onStart() {
    }

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);
}
