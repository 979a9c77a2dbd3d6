/*
 * Verifies a downloaded plugin jar and, if it passes, loads it and hands the class loader to the
 * callback. The file must exist, have the expected byte length and match the expected checksum
 * from PluginLoadResult.fileChecksum. Each step reports to StatsReporter, with timings for the
 * check and for the load. A mismatched file is deleted, so a later download starts from nothing
 * instead of resuming onto bad bytes.
 */
package com.welvotro.sdk.loader;

import android.util.Log;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.stats.StatsReporter;

import java.io.File;

final class JarCheckTask implements Runnable {
    private String checkSum;
    private int jarId;
    private String jarName;
    private long jarSize;
    private PluginLoadCallback listener;
    private String jarPath;

    /**
     * jarId and jarName only label stats and callbacks; jarPath, jarSize and checkSum describe the
     * file that is checked.
     */
    JarCheckTask(int jarId, String jarName, String jarPath, String checkSum, long jarSize, PluginLoadCallback listener) {
        this.jarId = jarId;
        this.jarName = jarName;
        this.jarPath = jarPath;
        this.checkSum = checkSum;
        this.jarSize = jarSize;
        this.listener = listener;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        StatsReporter.report("check_start", 0, "check start.", "" + this.jarId, this.jarName);
        File file = new File(this.jarPath);
        if (ISBuildConfig.DEBUG) {
            Log.d("JarLoader", "dexPath:" + this.jarPath + " file:" + file.toString());
        }
        // FileDownloader is used here only as a code/message pair for the check outcome.
        FileDownloader checkResult;
        if (!file.exists()) {
            if (ISBuildConfig.DEBUG) {
                Log.d("JarLoader", "check file not found");
            }
            checkResult = new FileDownloader(2001, "file not found");
        } else {
            long length = file.length();
            // Length is checked before the checksum, so a truncated or oversized file is rejected
            // without reading all of it.
            if (length != this.jarSize) {
                if (ISBuildConfig.DEBUG) {
                    Log.d("JarLoader", "check file length:" + length + " jarSize:" + this.jarSize);
                }
                file.delete();
                checkResult = new FileDownloader(2002, "check file length:" + length + " jarSize:" + this.jarSize);
            } else {
                String fileCheckSum = PluginLoadResult.fileChecksum(this.jarPath);
                // checkSum must be non-null or equals throws, and the match is exact, so case and
                // spacing must agree with what fileChecksum returns.
                if (!this.checkSum.equals(fileCheckSum)) {
                    if (ISBuildConfig.DEBUG) {
                        Log.d("JarLoader", "check file crc32FromFile:" + fileCheckSum + " checkSum:" + this.checkSum);
                    }
                    file.delete();
                    checkResult = new FileDownloader(2003, "check file checkSumFromFile:" + fileCheckSum + " checkSum:" + this.checkSum);
                } else {
                    checkResult = new FileDownloader(0, "check success checkSum:" + this.checkSum + " jarSize:" + this.jarSize);
                }
            }
        }
        // Only code 0 leads to loading; the timer restarts so jar_load_success measures loading
        // alone.
        if (checkResult.code == 0) {
            long span = System.currentTimeMillis() - startTime;
            StatsReporter.reportDuration("check_success", checkResult.message, span, "" + this.jarId, this.jarName);
            startTime = System.currentTimeMillis();
            StatsReporter.report("jar_load_start", 0, "load start.", "" + this.jarId, this.jarName);
            PluginLoadResult loadResult = PluginLoader.loadPlugin(this.jarPath);
            if (loadResult.code == 0) {
                StatsReporter.reportDuration("jar_load_success", "load success.", System.currentTimeMillis() - startTime, "" + this.jarId, this.jarName);
                PluginClassLoader pluginLoader = loadResult.loader;
                if (this.listener != null) {
                    this.listener.onLoadSuccess(pluginLoader);
                    return;
                }
                return;
            }
            // Load failures pass the loader's own code and message to both the stats report and
            // the listener.
            StatsReporter.report("jar_load_fail", loadResult.code, loadResult.message, "" + this.jarId, this.jarName);
            if (this.listener != null) {
                this.listener.onLoadFail(loadResult.code, loadResult.message, this.jarName, this.jarId);
                return;
            }
            return;
        }
        StatsReporter.report("check_fail", checkResult.code, checkResult.message, "" + this.jarId, this.jarName);
        if (this.listener != null) {
            // The listener always gets 3005 for a failed check; the specific code 2001, 2002 or
            // 2003 goes only to the stats report.
            this.listener.onLoadFail(3005, "Jar file not available!", this.jarName, this.jarId);
        }
    }
}
