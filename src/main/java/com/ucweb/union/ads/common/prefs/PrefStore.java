/*
 * Thin wrapper over one SharedPreferences file, opened once in the constructor. Writes use apply,
 * so they return before the data reaches disk.
 */
package com.ucweb.union.ads.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.SdkUtils;

/**
 * One of the SDK's preference files.
 */
public class PrefStore {
    protected final SharedPreferences prefs;

    public PrefStore(String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = SdkUtils.sharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String dflt) {
        return prefs.getString(key, dflt);
    }

    public void putString(String key, String value) {
        // apply reports no failure; a read right afterwards already sees the new value in memory.
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long dflt) {
        return prefs.getLong(key, dflt);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
