/*
 * Process-wide static holder. init must run first: until it has, getContext returns null and post
 * throws NullPointerException.
 */
package com.welvotro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvotro.sdk.config.AppConfig;
import com.welvotro.sdk.utils.InitParam;

/**
 * The application Context for the whole process, set once by the host at start, and the SDK start
 * parameters; post runs work on the main thread.
 */
public final class AppContext {

    private static Context context;
    private static Handler mainHandler;

    public static void init(Context appContext) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held.
        context = appContext.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    /** The app id is AppConfig's. */
    public static InitParam getInitParam() {
        // A new InitParam is built on every call; the first AppConfig use reads getContext, so
        // init must precede it.
        return new InitParam(AppConfig.getInstance().appId);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
