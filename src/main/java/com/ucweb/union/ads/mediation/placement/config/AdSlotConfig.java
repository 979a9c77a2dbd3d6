/*
 * Keeps the "slots" settings in its own AdConfigService instance and answers lookups by prefixed
 * key. For slot "7", getUrl tries "url7", then falls back to the plain "url" value, then to "".
 * getIp has no shared fallback and gives "" for a slot without "ip7".
 */
package com.ucweb.union.ads.mediation.placement.config;

import com.ucweb.union.ads.common.config.AdConfigService;

import org.json.JSONObject;

/**
 * The settings file's "slots": "type" + placement is the placement's own-format kind ("union" or
 * "newbee"); "url" + slot and "ip" + slot are an ad server slot's address; "url" alone is the
 * default ad server. They are kept as AdConfigService keeps the "config" object.
 */
public final class AdSlotConfig {
    private final AdConfigService values = new AdConfigService();

    public void load(JSONObject slots) {
        values.load(slots);
    }

    public String getString(String key, String dflt) {
        return values.getString(key, dflt);
    }

    public String getUrl(String slotId) {
        // The fallback lookup of "url" runs even when the slot has its own url.
        return getString("url" + slotId, getString("url", ""));
    }

    public String getIp(String slotId) {
        return getString("ip" + slotId, "");
    }
}
