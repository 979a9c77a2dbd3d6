/*
 * Builds and shows an AlertDialog titled with the new version name and carrying its description,
 * wired to an UpdateDialogListener that starts the download on OK.
 */
package com.solrorex.update;

import android.app.AlertDialog;
import android.content.Context;

import com.solrorex.model.AppUpdateInfo;

/**
 * Shows the update dialog; confirming starts the APK download.
 */
public class ApkInstaller {

    /**
     * @param force forces the update even when the server does not ask for it
     */
    public static void install(AppUpdateInfo info, Context context, boolean force) {
        // The update is forced when the caller asks for it or the server's flag is exactly 1. A
        // forced dialog cannot be dismissed with back or an outside tap, and it has no Cancel
        // button.
        boolean forced = force || info.isForceUpdate == 1;
        // One listener serves both buttons and tells them apart by the button id.
        UpdateDialogListener listener = new UpdateDialogListener(info);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(info.versionName)
                .setMessage(info.updateDes)
                .setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, listener);
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }
        builder.show();
    }
}
