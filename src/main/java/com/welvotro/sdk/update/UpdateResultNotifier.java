/*
 * Delivers an UpdateResult to an UpdateListener as a Runnable, so the delivery can be posted to
 * another thread's queue.
 */
package com.welvotro.sdk.update;

public final class UpdateResultNotifier implements Runnable {

    private UpdateResult result;

    private UpdateListener listener;

    public UpdateResultNotifier(UpdateResult result, UpdateListener listener) {
        this.result = result;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Any code of zero or above counts as success and goes to onSuccess; result and listener
        // must both be non-null here.
        if (result.code < 0) {
            // Send error message.
            listener.onError(result.code, result.message);
        } else {
            listener.onSuccess(result.data);
        }
    }
}
