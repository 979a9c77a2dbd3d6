package com.welvotro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvotro.sdk.utils.InitParam;

/**
 * The application Context and the SDK start parameters for the whole process, set once by the
 * host at start; post runs work on the main thread.
 */
public final class AppContext {

    private static Context context;
    private static InitParam initParam;
    private static Handler mainHandler;

    public static void init(Context appContext, InitParam param) {
        context = appContext.getApplicationContext();
        initParam = param;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static InitParam getInitParam() {
        return initParam;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
