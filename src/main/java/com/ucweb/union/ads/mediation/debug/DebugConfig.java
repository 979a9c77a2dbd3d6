/*
 * Reads debug override values from the private "Debug" shared preferences file. getString serves
 * any key, and there is one getter per request field that returns "" when the key was never
 * written. Many keys match the extras keys that AdConfig reads (latitude, city, url, cp, bid,
 * pageno and others), so a debug value and a request extra share a name.
 */
package com.ucweb.union.ads.mediation.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.SdkUtils;

/**
 * The "Debug" preferences: values that replace the fields of a debug ad request (each getter
 * reads the field's own name; "" when not set) and debug settings such as "insight_url".
 */
public final class DebugConfig {
    /**
     * Opened once when the instance is created; every getter below reads through this one handle.
     */
    private final SharedPreferences prefs = SdkUtils.sharedPreferences("Debug", Context.MODE_PRIVATE);

    /**
     * Returns dflt only when the key is absent; a stored value is returned as it is.
     */
    public String getString(String key, String dflt) {
        return prefs.getString(key, dflt);
    }

    public String getOsVersion() {
        return getString("os_version", "");
    }

    public String getAsid() {
        return getString("asid", "");
    }

    public String getIp() {
        return getString("ip", "");
    }

    public String getUa() {
        return getString("ua", "");
    }

    public String getCn() {
        return getString("cn", "");
    }

    public String getLang() {
        return getString("lang", "");
    }

    public String getBrand() {
        return getString("brand", "");
    }

    public String getModel() {
        return getString("model", "");
    }

    public String getNet() {
        return getString("net", "");
    }

    public String getIsp() {
        return getString("isp", "");
    }

    public String getTz() {
        return getString("tz", "");
    }

    /**
     * The key is camel-case "androidId", unlike snake-case keys such as "os_version".
     */
    public String getAndroidId() {
        return getString("androidId", "");
    }

    public String getAdid() {
        return getString("adid", "");
    }

    public String getPkg() {
        return getString("pkg", "");
    }

    public String getVc() {
        return getString("vc", "");
    }

    public String getVn() {
        return getString("vn", "");
    }

    /**
     * The SDK getters use "sdk_vn" and "sdk_vc", while the app version getters above use plain
     * "vn" and "vc".
     */
    public String getSdkVn() {
        return getString("sdk_vn", "");
    }

    public String getSdkVc() {
        return getString("sdk_vc", "");
    }

    public String getUtdid() {
        return getString("utdid", "");
    }

    public String getAid() {
        return getString("aid", "");
    }

    public String getLatitude() {
        return getString("latitude", "");
    }

    public String getLongitude() {
        return getString("longitude", "");
    }

    public String getCity() {
        return getString("city", "");
    }

    public String getProvince() {
        return getString("province", "");
    }

    public String getCountry() {
        return getString("country", "");
    }

    public String getUrl() {
        return getString("url", "");
    }

    public String getCp() {
        return getString("cp", "");
    }

    public String getChannel() {
        return getString("channel", "");
    }

    public String getArticleId() {
        return getString("articleId", "");
    }

    public String getKeyword() {
        return getString("keyword", "");
    }

    /**
     * The key is all lower case, "pageno", the same key AdConfig.getPageNo reads from extras.
     */
    public String getPageNo() {
        return getString("pageno", "");
    }

    public String getBid() {
        return getString("bid", "");
    }
}
