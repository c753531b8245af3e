/*
 * One piece of work with no arguments and no result; as a single-method interface it can be
 * written as a lambda.
 */
package com.torsano.accesscontrol.cnew.core;

/**
 * A step queued on a door task's thread.
 */
public interface TaskRunnable {
    void run();
}
