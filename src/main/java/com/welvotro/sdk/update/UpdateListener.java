/*
 * Callback for the update request: raw response bytes on success, or a code and message on
 * failure.
 */
package com.welvotro.sdk.update;

public interface UpdateListener {
    void onSuccess(byte[] data);
    void onError(int code, String message);
}
