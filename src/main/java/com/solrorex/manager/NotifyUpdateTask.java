/*
 * Runnable that delivers one update-check result to an UpdateCallback when run. A found update is
 * passed on with its AppUpdateInfo; otherwise the callback is told the app is already the latest.
 */
package com.solrorex.manager;

import com.solrorex.callback.UpdateCallback;
import com.solrorex.model.AppUpdateInfo;

final class NotifyUpdateTask implements Runnable {
    final boolean update;
    final UpdateCallback handler;
    final AppUpdateInfo info;

    NotifyUpdateTask(boolean update, UpdateCallback handler, AppUpdateInfo info) {
        this.update = update;
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void run() {
        // info is read only when update is true, so it may be null for the already-latest case.
        if (update) {
            handler.onUpdateFound(info);
        } else {
            handler.onAlreadyLatest();
        }
    }
}
