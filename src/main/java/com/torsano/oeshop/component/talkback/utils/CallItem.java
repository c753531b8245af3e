package com.torsano.oeshop.component.talkback.utils;

/**
 * One call in the call screen's list of calls.
 */
public class CallItem {
}
