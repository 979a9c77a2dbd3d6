/*
 * Wraps one mediation entry's string values together with a mutable map of request extras and a
 * set of public override fields. The string values are read through getString, getInt, isEnabled
 * and getAdnName. The extras are read through the location and content getters, which turn any
 * value into its String form. copy() duplicates only the string values, so extras and overrides
 * never carry over from one request to the next.
 */
package com.ucweb.union.ads.mediation.placement.config;

import com.ucweb.union.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One mediation entry of a placement: its network ("adn"), the network's ids ("placement_id",
 * "app_id"), the ad server slot ("slotId") and switches ("enabled", "mode", ...). extras is the
 * app's request map; the public fields are the request's overrides.
 */
public class AdConfig {
    /**
     * The constructor keeps the given map without copying it; copy() is what gives each caller its
     * own map.
     */
    private final Map<String, String> values;

    /**
     * Public and replaceable, even with null; extra() treats a null map the same as a missing key.
     */
    public Map<String, Object> extras = new HashMap<>();

    public String adUnitId;
    public String apsAppId;
    public String apsBannerSlotId;
    public String apsInterstitialSlotId;
    public String apsRewardSlotId;
    public String vungleAppId;
    public String vunglePlacementId;
    public String unityGameId;
    public String adColonyAppId;
    public String splashAdPlacementId;
    public String firstFacebookRewardVideoPlacementId;
    public String secondFacebookRewardVideoPlacementId;
    public String firstFacebookBannerVideoPlacementId;

    public AdConfig(Map<String, String> values) {
        this.values = values;
    }

    /**
     * A fresh copy of the entry, without a request's values.
     */
    public AdConfig copy() {
        // The new instance starts with an empty extras map and null override fields; a shallow
        // copy of the values map is enough, since it holds only strings.
        return new AdConfig(new HashMap<>(values));
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        String value = values.get(key);
        // A missing or empty value counts as 0; any other non-integer text, such as "1.5", makes
        // Integer.parseInt throw NumberFormatException.
        return StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * The network: admob, facebook, union, umeng, adcolony, unity or vungle.
     */
    public String getAdnName() {
        return values.get("adn");
    }

    /**
     * An entry is on unless its "enabled" is 0 or false.
     */
    public boolean isEnabled() {
        String enabled = values.get("enabled");
        // A missing key means enabled. Values such as "FALSE" or "no" also count as enabled,
        // because only the exact strings "0" and "false" turn the entry off.
        return !"0".equals(enabled) && !"false".equals(enabled);
    }

    private String extra(String key) {
        Object value = extras == null ? null : extras.get(key);
        // An Integer 3 in extras comes back as "3"; a null map or a missing key gives null, not
        // "".
        return value == null ? null : String.valueOf(value);
    }

    public String getLatitude() {
        return extra("latitude");
    }

    public String getLongitude() {
        return extra("longitude");
    }

    public String getCity() {
        return extra("city");
    }

    public String getProvince() {
        return extra("province");
    }

    public String getCountry() {
        return extra("country");
    }

    public String getUrl() {
        return extra("url");
    }

    public String getCp() {
        return extra("cp");
    }

    public String getChannel() {
        return extra("channel");
    }

    public String getArticleId() {
        return extra("articleId");
    }

    public String getKeyword() {
        return extra("keyword");
    }

    public String getPageNo() {
        return extra("pageno");
    }

    public String getBid() {
        return extra("bid");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
