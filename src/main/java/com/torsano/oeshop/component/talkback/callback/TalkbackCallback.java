/*
 * One-method listener whose onComplete takes no arguments and returns nothing.
 */
package com.torsano.oeshop.component.talkback.callback;

public interface TalkbackCallback {
    void onComplete();
}
