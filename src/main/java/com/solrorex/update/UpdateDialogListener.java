/*
 * Handles the update dialog's buttons: OK logs "confirm" and starts the download of the given
 * update, and any other button logs "cancel".
 */
package com.solrorex.update;

import android.content.DialogInterface;

import com.solrorex.http.EventLogger;
import com.solrorex.manager.UpdateChecker;
import com.solrorex.model.AppUpdateInfo;

final class UpdateDialogListener implements DialogInterface.OnClickListener {
    final AppUpdateInfo info;

    UpdateDialogListener(AppUpdateInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EventLogger.logUpdateDialog("confirm");
            UpdateChecker.downloadApp(info);
        } else {
            EventLogger.logUpdateDialog("cancel");
        }
    }
}
