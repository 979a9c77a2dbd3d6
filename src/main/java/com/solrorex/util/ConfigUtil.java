/*
 * Reads key=value settings from an asset file once, caches them in a static Properties object and
 * offers typed getters over it. getSettings is the only way in, and it loads on the first call
 * under the class lock.
 */
package com.solrorex.util;

import com.solrorex.LTApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The app's settings, read once from assets/lt_config.properties.
 */
public class ConfigUtil {
    static final String CONFIG_FILE = "lt_config.properties";
    /**
     * Null until first use and never replaced after that, so a change to the asset is picked up
     * only by a new process.
     */
    static Properties settings;

    static synchronized Properties getSettings() {
        if (settings == null) {
            Properties loaded = new Properties();
            try {
                InputStream in = LTApplication.getAppContext().getAssets().open(CONFIG_FILE);
                try {
                    loaded.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cached even when loading failed, so a missing file gives empty settings for the life
            // of the process, with no retry.
            settings = loaded;
        }
        return settings;
    }

    static boolean getBoolean(String key) {
        // A missing key gives false. The value is compared ignoring case, so "TRUE" is true and
        // "yes" is false.
        return Boolean.parseBoolean(getSettings().getProperty(key));
    }

    public static String getProductUrl() {
        return getSettings().getProperty("product_url");
    }

    public static boolean isFeedbackEnabled() {
        return getBoolean("feedback_enabled");
    }

    /**
     * Whether the "product necessary" entry may be shown.
     */
    public static boolean isKeyValuePairWithSo() {
        return getBoolean("key_value_pair_with_so");
    }

    public static long getAutoOffDelay() {
        // A missing or non-numeric value throws NumberFormatException to the caller.
        return Long.parseLong(getSettings().getProperty("auto_off_delay"));
    }

    /**
     * true: the stats traffic is encrypted with CryptUtil; false: with LTJ2secureUtil.
     */
    public static boolean isJavaCryptEnabled() {
        return getBoolean("java_crypt_enabled");
    }

    /**
     * Model or maker names whose camera needs a preview texture to light the flash.
     */
    public static List<String> getFlashKeywords() {
        String keywords = getSettings().getProperty("flash_keywords");
        // Splits on commas only and keeps spaces, so "a, b" gives "a" and " b". The list is a
        // mutable copy, and a missing key throws NullPointerException.
        return new ArrayList<String>(Arrays.asList(keywords.split(",")));
    }
}
