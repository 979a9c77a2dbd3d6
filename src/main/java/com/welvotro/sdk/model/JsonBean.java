/*
 * Base for model objects backed by a JSONObject, giving subclasses typed getters that fall back to
 * a default when the object is null or the key is missing or cannot be converted.
 */
package com.welvotro.sdk.model;

import org.json.JSONObject;

public abstract class JsonBean {

    private final JSONObject json;

    private String cache;

    public JsonBean(JSONObject json) {
        this.json = json;
        this.cache = null;
    }

    protected final int getInt(String key, int defaultValue) {
        return this.json != null ? this.json.optInt(key, defaultValue) : defaultValue;
    }

    protected final long getLong(String key) {
        // Falls back to 0 whenever the key cannot be read as a long.
        return this.json != null ? this.json.optLong(key, 0) : 0;
    }

    protected final String getString(String key, String defaultValue) {
        return this.json != null ? this.json.optString(key, defaultValue) : defaultValue;
    }
}
