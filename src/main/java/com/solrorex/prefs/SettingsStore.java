/*
 * Process-wide singleton over one private SharedPreferences file that holds the wheel mode, the
 * first-launch flag, the shake switch and a product show count. Getters read through prefs, while
 * every setter writes into one shared Editor. A value that has been set is therefore not returned
 * by a getter until save() applies the batch. Callers set and then save, and a set that is not
 * followed by save stays pending until some later save.
 */
package com.solrorex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings. Setters take effect in the store on save.
 */
public class SettingsStore {
    private static final String PREFS_NAME = "lt_settings";
    private static final String KEY_SELECTED_MODE = "selected_mode";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_SHAKE_ENABLED = "shake_enabled";
    private static final String KEY_PRODUCT_SHOW_COUNT = "product_show_count";
    /**
     * Created on the first getInstance call and reused afterwards; the Context passed on later
     * calls is ignored.
     */
    private static SettingsStore instance;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private SettingsStore(Context context) {
        // The application context is used so the singleton never holds on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One Editor is made once and reused by every setter, so pending changes from all callers
        // are batched together.
        editor = prefs.edit();
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    /**
     * The mode of the wheel, 0 to 4; normal (2) until one is chosen.
     */
    public int getSelectedMode() {
        return prefs.getInt(KEY_SELECTED_MODE, 2);
    }

    /**
     * Stores any int as given; the 0 to 4 range is not checked here.
     */
    public void setSelectedMode(int mode) {
        editor.putInt(KEY_SELECTED_MODE, mode);
    }

    public boolean isFirstLaunch() {
        return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        editor.putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
    }

    public boolean isShakeEnabled() {
        return prefs.getBoolean(KEY_SHAKE_ENABLED, false);
    }

    public void setShakeEnabled(boolean enabled) {
        editor.putBoolean(KEY_SHAKE_ENABLED, enabled);
    }

    public int getProductShowCount() {
        return prefs.getInt(KEY_PRODUCT_SHOW_COUNT, 0);
    }

    public void setProductShowCount(int count) {
        editor.putInt(KEY_PRODUCT_SHOW_COUNT, count);
    }

    /**
     * apply updates memory at once and writes to disk in the background without waiting, so a
     * failed disk write is not reported.
     */
    public void save() {
        editor.apply();
    }
}
