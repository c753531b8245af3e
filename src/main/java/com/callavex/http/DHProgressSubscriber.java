package com.callavex.http;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * Passes results to the listener and runs an optional progress handler. It disposes on the first
 * item, error or completion.
 */
public class DHProgressSubscriber<T> implements Observer<T> {
    private static final String TAG = "ProgressSubscriber";

    private DHProgressHandler handler;
    private DHSubscriberListener subscriberListener;
    private Disposable disposable;

    public DHProgressSubscriber(DHSubscriberListener subscriberListener, boolean isNeedProgress) {
        this.subscriberListener = subscriberListener;
        if (isNeedProgress) {
            handler = new DHProgressHandler(subscriberListener);
        }
    }

    /**
     * This does nothing until onSubscribe has stored a live disposable. Once disposed, later calls
     * are no-ops. Clearing all handler messages keeps a queued progress message from firing late;
     * the dismiss message then ends the progress shown.
     */
    public void closeSubscriber(){
        if(disposable!=null && !disposable.isDisposed()) {
            disposable.dispose();
            if(handler!=null) {
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(2).sendToTarget();
                handler = null;
            }
        }
    }

    /**
     * This is a no-op when progress was not requested or after close.
     */
    public void onSubscriberStart(){
        if(handler != null)
            handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onComplete() {
        closeSubscriber();
    }

    @Override
    public void onError(Throwable e) {
        closeSubscriber();

        if(subscriberListener!=null)
            subscriberListener.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        // Closing first clears the handler before the listener sees the item.
        closeSubscriber();

        if(subscriberListener!=null)
            subscriberListener.onNext(t);
    }


}
