/*
 * start records the application context and asks the update server for the SDK jar's details.
 * onSuccess parses the reply and schedules run() on the thread pool only when an update is offered
 * and the SDK is switched on. run() downloads to the fixed jar path and runs JarCheckTask
 * synchronously, with this object as its callback. A successful load turns the plugin loader into
 * an IAppController for NativeAd; update and load failures are only logged when debug is on.
 */
package com.welvotro.sdk.loader;

import android.content.Context;
import android.util.Log;

import com.welvotro.scheduler.ThreadPool;
import com.welvotro.sdk.AppContext;
import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.ads.NativeAd;
import com.welvotro.sdk.ads.common.AdTracker;
import com.welvotro.sdk.model.UpdateInfo;
import com.welvotro.sdk.update.UpdateListener;
import com.welvotro.sdk.update.UpdateRequest;

/**
 * Starts the ad SDK plugin at the host's start: asks the upgrade server for the SDK jar, downloads
 * it on a worker thread, checks and loads it (JarCheckTask, which reports to StatsReporter) and
 * hands the plugin's IAppController to the ad facade (NativeAd).
 */
public final class SdkBootstrap implements UpdateListener, Runnable, PluginLoadCallback {
    /**
     * Set in onSuccess before run is submitted; run needs it to be non-null.
     */
    private UpdateInfo info;

    public static void start(Context context) {
        // Has to come first, because run() and the stats logging read AppContext.getContext().
        AppContext.init(context);
        // No SDK is on hand before the load, so the server is asked with no SDK version.
        UpdateRequest.requestUpdate("", 0, new SdkBootstrap());
    }

    @Override
    public void onSuccess(byte[] data) {
        // A reply that fails to parse yields null here and ends the flow without a download.
        info = UpdateRequest.parseUpdateInfo(data);
        if (info != null && info.isUpdate() && info.isSdkOn()) {
            ThreadPool.getInstance().submit(this);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (ISBuildConfig.DEBUG) {
            Log.d("SdkBootstrap", "update check failed: " + code + " " + message);
        }
    }

    /**
     * Downloads the jar (resuming what is on disk) and checks and loads whatever is there: a failed
     * download is caught by the check.
     */
    @Override
    public void run() {
        String jarPath = AdTracker.getJarPath(AppContext.getContext());
        FileDownloader.downloadFile(info.getDownloadUrl(), jarPath, info.getSize());
        // run() is called directly, so the check and the load happen on this same pool thread.
        new JarCheckTask(info.getVersionCode(), info.getVersionName(), jarPath, info.getMd5(), info.getSize(), this).run();
    }

    @Override
    public void onLoadSuccess(PluginClassLoader loader) {
        // Once a controller is set, NativeAd.loadAd stops answering with error 1002 and goes to
        // the SDK instead.
        NativeAd.setAppController(Reflector.getAppController(loader));
    }

    @Override
    public void onLoadFail(int code, String message, String jarName, int jarId) {
        if (ISBuildConfig.DEBUG) {
            Log.d("SdkBootstrap", "load failed: " + code + " " + message + " jar " + jarId + " " + jarName);
        }
    }
}
