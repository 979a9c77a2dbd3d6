/*
 * onCreate sets up process-wide state in this order: the static instance and main-looper handler
 * used by the static helpers, the stat controller and stat logger, a timed SDK start, and the
 * shake service if it was left on. The static getters return null, and the post helpers throw,
 * until onCreate has run. Crash reports leave through StatsReporter, and flushed logs through
 * LTStatLogger.
 */
package com.solrorex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.solrorex.http.EventLogger;
import com.solrorex.http.StatsReporter;
import com.solrorex.model.DetailEvent;
import com.solrorex.prefs.SettingsStore;
import com.solrorex.service.LTShakeService;
import com.welvotro.controller.LTStatLogController;
import com.welvotro.sdk.loader.SdkBootstrap;
import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.interfaces.LTIBaseApplication;
import com.welvotro.statlogger.interfaces.LTIStatController;

/**
 * The application: holds the app context and a main-thread handler for the whole program, and
 * starts the stat logger.
 */
public class LTApplication extends Application implements LTIBaseApplication {
    private static LTApplication instance;
    private static Handler handler;
    private LTIStatController statController;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so anything given to post, postDelayed or removeCallbacks runs
        // on the UI thread, whichever thread makes the call.
        handler = new Handler(Looper.getMainLooper());
        statController = new LTStatLogController(this);
        // The debug flag is the debuggable bit of this install's ApplicationInfo, so a debuggable
        // build starts the stat logger in debug mode.
        LTStatLogger.initStatLogger(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, statController);
        EventLogger.logStartClient();
        // elapsedRealtime does not move when the wall clock is changed, so the time reported for
        // SdkBootstrap.start is the real duration in milliseconds.
        long sdkStart = SystemClock.elapsedRealtime();
        SdkBootstrap.start(this);
        EventLogger.logInitSdk(SystemClock.elapsedRealtime() - sdkStart);
        // The saved shake choice takes effect again on the next start.
        if (SettingsStore.getInstance(this).isShakeEnabled()) {
            startShakeService(true);
        }
    }

    @Override
    public LTIStatController getStatController() {
        return statController;
    }

    public static LTApplication getInstance() {
        return instance;
    }

    /**
     * The application object itself is the context; getAppContext returns the same object.
     */
    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Only pending posts of this exact Runnable object are removed; a different instance of the
     * same class is not matched.
     */
    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * true starts LTShakeService and false stops it; starting a service that is already running
     * does not create a second one.
     */
    public static void startShakeService(boolean enable) {
        Intent intent = new Intent(getContext(), LTShakeService.class);
        if (enable) {
            getContext().startService(intent);
        } else {
            getContext().stopService(intent);
        }
    }

    /**
     * Sends the stack trace to the stats server as a flash_light_crash report.
     */
    public static void reportErrorWithLevel(String threadName, Throwable e, byte level) {
        // Example: thread main at level 2 gives thread=main, a newline, level=2, a newline, then
        // the full stack trace.
        String content = "thread=" + threadName + "\nlevel=" + level + "\n" + Log.getStackTraceString(e);
        // The fresh DetailEvent is not used for content: StatsReporter.sendEvent sends the given
        // crash map in its place.
        StatsReporter.sendEventAsync(new DetailEvent(), StatsReporter.buildCrashParams(content));
    }

    /**
     * Hands the app's flushed log text to the stat logger.
     */
    public void sendLogStat(String log) {
        // StatsReporter.flushLogs calls this for an in-app flush; no second argument is passed.
        LTStatLogger.logCommonUpload(log, null);
    }
}
