// Stand-in for the Gwell cloud SDK's answer listener (com.libhttp).
package com.libhttp.subscribers;

public interface SubscriberListener<T> {
    void onStart();

    void onNext(T result);

    void onError(String errorCode, Throwable throwable);
}
