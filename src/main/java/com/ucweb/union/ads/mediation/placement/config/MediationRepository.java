/*
 * Parses each placement's array of mediation entries into a list of AdConfig, keeping every entry
 * value as a string. Each lookup hands out fresh copies, so callers can consume the queue and
 * change the configs. The map is a ConcurrentHashMap, so a lookup may run while load is replacing
 * placements.
 */
package com.ucweb.union.ads.mediation.placement.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each placement's mediation entries in the order they are tried, from the settings file's
 * "mediations".
 */
public final class MediationRepository {
    /**
     * Each load replaces the list of every placement it names and leaves other placements as they
     * were, so a placement missing from a later load keeps its earlier entries.
     */
    private final Map<String, List<AdConfig>> mediations = new ConcurrentHashMap<>();

    public void load(JSONObject placements) {
        Iterator<String> names = placements.keys();
        while (names.hasNext()) {
            String placement = names.next();
            JSONArray entries = placements.optJSONArray(placement);
            List<AdConfig> configs = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                Map<String, String> values = new HashMap<>();
                Iterator<String> keys = entry.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns every JSON value into text, so "enabled": false is stored as
                    // "false" and "mode": 2 as "2".
                    values.put(key, entry.optString(key));
                }
                configs.add(new AdConfig(values));
            }
            // The whole list is built before it is put, so a reader sees either the old list or
            // the complete new one.
            mediations.put(placement, configs);
        }
    }

    /**
     * Copies of the placement's entries, empty for an unknown placement.
     */
    public Queue<AdConfig> getMediations(String placementId) {
        // The caller polls entries off this queue in order; copying each config keeps changes made
        // during a request out of the stored lists.
        Queue<AdConfig> queue = new LinkedList<>();
        List<AdConfig> configs = mediations.get(placementId);
        if (configs != null) {
            for (AdConfig config : configs) {
                queue.add(config.copy());
            }
        }
        return queue;
    }
}
