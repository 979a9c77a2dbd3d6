/*
 * A Runnable that reports whether it matches a given object; SerialRunnable uses this for equals.
 */
package com.solrorex.task;

public interface CancellableRunnable extends Runnable {
    boolean matches(Object target);
}
