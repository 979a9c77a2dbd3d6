/*
 * Holds the SDK's settings as strings in a concurrent map. load fills the map from a JSON object,
 * and the typed getters read it, falling back to a default when a key is missing.
 */
package com.ucweb.union.ads.common.config;

import com.ucweb.union.base.util.StringUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings ("time_out", "fb_ads", "admob", "stat_url", "charge_log_url", ...), from the
 * "config" object of the settings file.
 */
public final class AdConfigService {
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void load(JSONObject config) {
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value, numbers and booleans included, into a string. Loading
            // again overwrites keys that are present and keeps keys the new object lacks.
            values.put(key, config.optString(key));
        }
    }

    public String getString(String key, String dflt) {
        String value = values.get(key);
        return value == null ? dflt : value;
    }

    public long getLong(String key, long dflt) {
        String value = values.get(key);
        // A missing or empty value gives the default, and a non-numeric value throws
        // NumberFormatException. For example, "3000" gives 3000.
        return StringUtils.isEmpty(value) ? dflt : Long.parseLong(value);
    }

    public int getInt(String key) {
        String value = values.get(key);
        // A missing or empty value gives 0; a non-numeric value throws NumberFormatException.
        return StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * True for a setting of 1 or true.
     */
    public boolean isEnabled(String key) {
        String value = values.get(key);
        // The comparison is case-sensitive, so "TRUE" or "yes" counts as false.
        return "1".equals(value) || "true".equals(value);
    }
}
