/*
 * Starts an update download once, then posts itself to the main thread every second until
 * UpdateChecker.queryDownloadStatus returns a non-null result. The download id lives in the task,
 * so the same instance has to be posted again for the enqueue to happen only once.
 */
package com.solrorex.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.solrorex.LTApplication;
import com.solrorex.model.AppUpdateInfo;

/**
 * Hands the APK download to the DownloadManager, then looks at it once a second until
 * {@link UpdateChecker#queryDownloadStatus} has an answer (it starts the installer for a good APK).
 */
final class DownloadAppTask implements Runnable {
    final AppUpdateInfo info;
    /**
     * -1 means nothing has been enqueued yet; the first run sets the id and later runs reuse it.
     */
    long downloadId = -1;

    DownloadAppTask(AppUpdateInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        Context context = LTApplication.getAppContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the service the task ends quietly and is not tried again.
        if (manager == null) {
            return;
        }
        if (downloadId == -1) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl));
            request.setTitle(info.name);
            request.setMimeType("application/vnd.android.package-archive");
            // Example: package x at version code 12 is saved as x_12.apk in the app's external
            // downloads folder.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                    info.packageName + "_" + info.versionCode + ".apk");
            downloadId = manager.enqueue(request);
        }
        if (UpdateChecker.queryDownloadStatus(manager, downloadId, info) == null) {
            LTApplication.postDelayed(this, 1000);
        }
    }
}
