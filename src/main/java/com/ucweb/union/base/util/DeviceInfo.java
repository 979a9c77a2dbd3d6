/*
 * Static readers of device fields: OS version, API level, locale, time zone, build brand and
 * model, operator, the Android id and a per-install UUID. Most read system values on each call.
 * Only getUuid stores anything.
 */
package com.ucweb.union.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ucweb.union.ads.SdkUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device fields of the SDK's requests and stats.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getTimeZone() {
        // An id such as "Europe/Paris" rather than an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getCn() {
        // The default locale's country code. It can be "" when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        // The default locale's language code.
        return Locale.getDefault().getLanguage();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The mobile network operator's name, "" without a telephony service.
     */
    public static String getIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Can also be "" when no operator name is known.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getAndroidId() {
        // Uses SdkUtils.appContext, not a passed context, so that must be set first.
        return Settings.Secure.getString(SdkUtils.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id made once per install and kept in the SDK's preferences.
     */
    public static String getUuid(Context context) {
        // Kept in the "union_device" preferences file, so clearing app data gives a new id.
        SharedPreferences prefs = context.getSharedPreferences("union_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background. The returned value is usable at once.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
