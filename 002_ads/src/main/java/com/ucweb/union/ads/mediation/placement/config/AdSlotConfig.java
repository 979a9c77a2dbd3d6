package com.ucweb.union.ads.mediation.placement.config;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings file's "slots": "type" + placement is the placement's own-format kind ("union" or
 * "newbee"); "url" + slot and "ip" + slot are an ad server slot's address; "url" alone is the
 * default ad server.
 */
public final class AdSlotConfig {
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void load(JSONObject slots) {
        Iterator<String> keys = slots.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, slots.optString(key));
        }
    }

    public String getString(String key, String dflt) {
        String value = values.get(key);
        return value == null ? dflt : value;
    }

    public String getUrl(String slotId) {
        return getString("url" + slotId, getString("url", ""));
    }

    public String getIp(String slotId) {
        return getString("ip" + slotId, "");
    }
}
