/*
 * Has one method with no arguments, so the listener learns nothing about the check's result.
 */
package com.solrorex.callback;

/**
 * Told when an update check has ended.
 */
public interface TorchCallback {
    void onCheckFinished();
}
