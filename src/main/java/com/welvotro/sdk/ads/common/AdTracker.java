/*
 * Tracks when an ad view becomes visible and gives the directory paths used for the downloaded
 * plugin. start() cancels any pending check and posts a fresh ImpressionChecker on the handler.
 * That checker reads the context, view and listener stored here and polls the view once a second.
 * The path helpers all resolve under the app's private "plugin" directory, so the jar, its backup
 * file, the optimized-code dir and the native-lib dir stay together.
 */
package com.welvotro.sdk.ads.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.io.File;

public final class AdTracker {
    Handler handler;
    Context context;
    View view;

    ImpressionListener listener;
    private ImpressionChecker impressionTask;

    public AdTracker() {
    }

    public AdTracker(Context context, View view, ImpressionListener impressionListener) {
        this.listener = impressionListener;
        // new Handler() binds to the constructing thread's Looper, so the tracker must be built on
        // a thread that has one, and every visibility check then runs on that thread.
        this.handler = new Handler();
        this.context = context;
        this.view = view;
    }

    public static String getBkPath(Context context) {
        return getPluginDir(context) + File.separator + "sdk.bk";
    }

    public static String getOptPath(Context context) {
        return getPluginDir(context) + File.separator + "opt";
    }

    public static String getLibsPath(Context context) {
        return getPluginDir(context) + File.separator + "libs";
    }

    public static String getJarPath(Context context) {
        return getPluginDir(context) + File.separator + "sdk.jar";
    }

    public static String getPluginDir(Context context) {
        return context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public final void start() {
        // Calling stop first means repeated start() calls never leave two checkers posted at once.
        stop();
        this.impressionTask = new ImpressionChecker(this);
        this.handler.post(this.impressionTask);
    }

    public final void stop() {
        if (this.impressionTask != null) {
            this.handler.removeCallbacks(this.impressionTask);
        }
    }
}
