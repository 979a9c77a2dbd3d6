/*
 * Cleans up a cache file after a send attempt; SendCallback queues it on the DiskCache executor.
 */
package com.welvotro.statlogger.disk;

import android.util.Log;

import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.util.FileUtils;

import java.io.File;

final class DeleteTask implements Runnable{

    private SendCallback callback;
    private boolean isSuccess;

    DeleteTask(SendCallback callback, boolean isSuccess){
        this.callback = callback;
        this.isSuccess = isSuccess;
    }

    @Override
    public final void run(){
        if (LTStatLogger.DEBUG) {
            Log.i(DiskCache.TAG,
                    "onSendCompleted: isSuccess:" + isSuccess);
        }
        // A successful send removes whatever is at the path, file or directory.
        if (isSuccess) {
            boolean result = FileUtils.deleteRecursively(callback.filePath);
            if (LTStatLogger.DEBUG) {
                Log.i(DiskCache.TAG, "delete :" + callback.filePath + ";" + result);
            }
        } else {
            File failedFile = new File(callback.filePath);

            // After a failed send the file is kept for another attempt, unless it exists and is
            // empty, since then there is nothing to resend.
            if (failedFile.exists() && failedFile.length() == 0) {
                FileUtils.deleteRecursively(callback.filePath);
            }
        }
    }

}
