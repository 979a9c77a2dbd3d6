/*
 * Single completion callback that reports the outcome of a send and its byte count.
 */
package com.welvotro.statlogger.sender;

/**
 * Tells the sender of a record whether it reached the server. sentBytes is always 0 today.
 */
public interface LTOnSendCompletedCallback {

    void onSendCompleted(boolean success, int sentBytes);
}
