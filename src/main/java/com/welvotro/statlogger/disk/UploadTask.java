/*
 * Lists the cache directory and offers each validly named log file to the sender as its own
 * FileDataSource. Each source carries a SendCallback bound to its path, so the send outcome
 * decides whether the file is deleted.
 */
package com.welvotro.statlogger.disk;

import android.util.Log;

import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.channel.FileDataSource;
import com.welvotro.util.CircularBuffer;

import java.io.File;
import java.util.Queue;

final class UploadTask implements Runnable {

    private DiskCache cache;

    UploadTask(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        // Only names ending in .log with index 0 to 2 are queued, so .tp files that WriteTask is
        // still filling are never sent.
        Queue<String> queue = new CircularBuffer<>();
        File[] fileList = cache.listCacheFiles();

        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                String path = fileList[i].getAbsolutePath();
                boolean isValid = DiskCache.isValidLogName(path);
                if (LTStatLogger.DEBUG) {
                    Log.i(DiskCache.TAG, path);
                }
                if (isValid) {
                    queue.add(path);
                }
            }
        }
        if (!queue.isEmpty()) {
            do {
                String path = queue.poll();
                // A null poll means the queue is drained; this return is the loop's only normal
                // exit.
                if (path == null) {
                    return;
                }
                if (LTStatLogger.DEBUG) {
                    Log.i(DiskCache.TAG, "upload:" + path);
                }
                // The file is not read here. Each path gets its own source, which loads its bytes
                // through getBytes.
                FileDataSource dataSource = new FileDataSource(cache.codecTool);
                dataSource.filePath = path;
                dataSource.callback = new SendCallback(cache, path);
                cache.sender.onAcceptStatRecords(dataSource);
            } while (true);
        }
    }

}
