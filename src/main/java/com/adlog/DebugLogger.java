/*
 * Every ad step goes to logcat under one tag. Every step except a plain message or a request is
 * also passed on to the matching EventLogger stat call, with null for the arguments this class has
 * no values for. Callers share one lazily made instance.
 */
package com.adlog;

import android.util.Log;

import com.solrorex.http.EventLogger;

/**
 * Logs the ad steps to logcat and hands each ad event to EventLogger's stats.
 */
public class DebugLogger {
    private static final String TAG = "DebugLogger";
    private static DebugLogger instance;

    /**
     * Synchronized, so two threads calling this first at the same time still get one instance; it
     * is never cleared afterwards.
     */
    public static synchronized DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logcat only: unlike the other ad steps, a request is not forwarded to EventLogger.
     */
    public void logAdRequest(String pub) {
        Log.d(TAG, "ad request: " + pub);
    }

    public void logAdFailure(String key, String advertiser, String msg, int code) {
        Log.d(TAG, "ad failure: " + key + " " + advertiser + " " + msg + " " + code);
        // Only key, advertiser, message and code reach the stat; the two middle arguments are
        // always null.
        EventLogger.logAdFail(key, advertiser, null, null, msg, code);
    }

    public void logAdSuccess(String key, String advertiser) {
        Log.d(TAG, "ad success: " + key + " " + advertiser);
        EventLogger.logAdSuccess(key, advertiser, null, null);
    }

    public void logAdStart(String key, String advertiser) {
        Log.d(TAG, "ad start: " + key + " " + advertiser);
        EventLogger.logAdStart(key, advertiser);
    }

    public void logAdShowed(String key, String advertiser) {
        Log.d(TAG, "ad showed: " + key + " " + advertiser);
        EventLogger.logAdShow(key, advertiser, null, null);
    }

    public void logAdClosed(String key, String advertiser) {
        Log.d(TAG, "ad closed: " + key + " " + advertiser);
        EventLogger.logAdClose(key, advertiser, null);
    }

    public void logAdClicked(String key, String advertiser) {
        Log.d(TAG, "ad clicked: " + key + " " + advertiser);
        EventLogger.logAdClick(key, advertiser, null);
    }
}
