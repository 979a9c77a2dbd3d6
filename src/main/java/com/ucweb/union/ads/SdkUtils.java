/*
 * Static hub of the ad SDK. The peg methods turn ad events into tracking tasks that run on
 * ThreadPools.background, except pegAd, which records a charge log stat at once through
 * StatManager. postStat and sendStat hand events to the host's stat logger. appContext must be set
 * before sharedPreferences, postStat, sendStat or getInternalPath is called, because each of them
 * uses it. The rest are stateless helpers for reflection, hashing, encryption, JSON replies and
 * paths.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.util.CryptoUtil;
import com.welvotro.util.Md5Util;
import com.ucweb.union.ads.common.response.ResponseStatus;
import com.ucweb.union.ads.common.statistic.StatManager;
import com.ucweb.union.ads.common.statistic.event.PrintLogStatistics;
import com.ucweb.union.ads.common.statistic.event.StatisticEvent;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.mediation.tracking.AdEventStat;
import com.ucweb.union.ads.mediation.tracking.AdEventTask;
import com.ucweb.union.ads.mediation.tracking.AdExceptionTask;
import com.ucweb.union.ads.mediation.tracking.AdLoadedTask;
import com.ucweb.union.ads.mediation.tracking.AdLogTask;
import com.ucweb.union.ads.mediation.tracking.AdRequestStatTask;
import com.ucweb.union.ads.mediation.tracking.SendCallback;
import com.ucweb.union.base.thread.ThreadPools;
import com.ucweb.union.base.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The SDK's static helpers: its context, stats (peg*), reflection, crypto and files.
 */
public final class SdkUtils {
    /**
     * The host's application context, set by UnionAdsSdk.start.
     */
    public static Context appContext;

    /**
     * The host's app id, given at start.
     */
    public static String appId;

    private SdkUtils() {
    }

    /** A load result of a placement. */
    public static void pegProduct(String action, String placementId, String adn, int code, String msg) {
        // This call only queues the task, which runs later on the background pool.
        ThreadPools.background.execute(new AdLoadedTask(action, placementId, adn, code, msg));
    }

    public static void pegAdError(String code, String msg) {
        ThreadPools.background.execute(new AdExceptionTask(code, msg));
    }

    /** A step of an ad network's adapter. */
    public static void pegAdnAction(String action, String pub, String adn, String pid, String more) {
        ThreadPools.background.execute(new AdLogTask(action, pub, adn, pid, more));
    }

    /** A step of a request's mediation (ad_send, ad_receive, ad_receive_f). */
    public static void pegProductAction(String adType, String action, String slotId, String adn, String pid) {
        // The short form passes an empty string as more.
        pegProductAction(adType, action, slotId, adn, pid, "");
    }

    public static void pegProductAction(String adType, String action, String slotId, String adn, String pid, String more) {
        // adType moves from the first argument to the last in AdEventTask's constructor; the other
        // values keep their order.
        ThreadPools.background.execute(new AdEventTask(action, slotId, adn, pid, more, adType));
    }

    /** The start of a request's mediation. */
    public static void pegProductAdRequest(String adType, String slotId, String state, String placementId, String id) {
        // The task takes slotId, state, placementId, adType and id, so adType moves to fourth
        // place.
        ThreadPools.background.execute(new AdRequestStatTask(slotId, state, placementId, adType, id));
    }

    /** An ad server's ad shown or clicked, with the statistic id and extra the server gave: a charge log record. */
    public static void pegAd(AdConfig config, String action, String type, String statId, String statExtra) {
        // Unlike the other peg methods, this records on the calling thread. The action, slot and
        // network name go into the constructor and the rest in as keyed values.
        AdEventStat stat = new AdEventStat(action, config.getString("slotId"), config.getAdnName());
        stat.put("pid", config.getString("placement_id"));
        stat.put("type", type);
        stat.put("stat_id", statId);
        stat.put("stat_extra", statExtra);
        StatManager.instance.record(StatManager.CHARGE_LOG, stat);
    }

    public static void log(String tag, String format, Object... args) {
        // Formatting always runs, and a format that does not match its arguments throws; log("T",
        // "%d ads", 3) writes "3 ads".
        Log.d(tag, String.format(format, args));
    }

    public static Object invoke(Object target, Class<?> cls, String method, Class<?>[] types, Object... args) throws Exception {
        // getMethod finds public methods only, inherited ones included; a failed lookup or an
        // exception thrown by the method reaches the caller.
        return cls.getMethod(method, types).invoke(target, args);
    }

    /**
     * A static method's result, or null when it can't be called.
     */
    public static Object invokeStatic(String cls, String method, Class<?>[] types, Object... args) {
        try {
            // A null target is what Method.invoke expects for a static method.
            return invoke(null, Class.forName(cls), method, types, args);
        } catch (Throwable t) {
            // Every failure, errors included, returns null, which looks the same as a method that
            // returns null.
            return null;
        }
    }

    public static SharedPreferences sharedPreferences(String name, int mode) {
        return appContext.getSharedPreferences(name, mode);
    }

    /** Queues a stat in the host's stat logger. */
    public static void postStat(StatisticEvent event) {
        // The event is wrapped in PrintLogStatistics before the logger takes it.
        LTStatLogger.log(appContext, new PrintLogStatistics(event));
    }

    /** Sends a stat at once through the host's stat logger. */
    public static void sendStat(StatisticEvent event) {
        // Unlike postStat, this asks for immediate sending and passes a SendCallback for the
        // outcome.
        LTStatLogger.logImmediately(appContext, new PrintLogStatistics(event), new SendCallback());
    }

    /**
     * A hash that stands for this device's user.
     */
    public static String generateUserHash() {
        // The three values are joined with no separator before hashing, so the hash changes
        // whenever any one of them changes.
        return digestMd5(DeviceInfo.getAndroidId() + DeviceInfo.getBrand() + DeviceInfo.getModel());
    }

    public static AdError convertError(com.facebook.ads.AdError error) {
        // Copies the other network's error code and message into the SDK's AdError.
        return new AdError(error.getErrorCode(), error.getErrorMessage());
    }

    public static byte[] aesEncrypt(byte[] data) {
        // Uses the fixed key from AdsConfig, so every caller shares one key.
        return CryptoUtil.aesEncrypt(data, AdsConfig.AES_KEY);
    }

    /**
     * Splits a server reply {"code":n,"message":"...","data":{...}} into its status and data.
     */
    public static Pair<ResponseStatus, JSONObject> parseJsonObject(String json) throws JSONException {
        JSONObject reply = new JSONObject(json);
        // A missing code becomes -1 and a missing message becomes an empty string, so a reply
        // without them still parses; text that is not JSON throws JSONException.
        ResponseStatus status = ResponseStatus.of(reply.optInt("code", -1), reply.optString("message"));
        // optJSONObject gives null when data is absent or is not an object, so callers must check
        // the second value.
        return new Pair<>(status, reply.optJSONObject("data"));
    }

    /**
     * The lower-case hex MD5 of the text.
     */
    public static String digestMd5(String text) {
        return Md5Util.md5Hex(text);
    }

    /**
     * The SDK's own folder in the app's files.
     */
    public static String getInternalPath() {
        // The folder is only named here, not created.
        return dirPath(appContext.getFilesDir().getAbsolutePath(), "union");
    }

    public static String dirPath(String parent, String child) {
        // Joins with the platform separator without trimming, so a parent that already ends in a
        // separator gives a doubled one.
        return parent + File.separator + child;
    }
}
