/*
 * Runs on the serial executor to post the encrypted update-check request, and carries the callback
 * to CheckUpdateCallback through this task.
 */
package com.solrorex.manager;

import com.solrorex.callback.UpdateCallback;
import com.solrorex.http.HttpRequester;

final class CheckUpdateTask implements Runnable {
    final UpdateCallback callback;

    CheckUpdateTask(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpRequester.postEncrypted(UpdateChecker.getCheckUpdateUrl(), UpdateChecker.buildCheckParams(), new CheckUpdateCallback(this));
    }
}
