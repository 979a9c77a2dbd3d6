/*
 * Maps a request's router pairs to a placement id. The pairs are flattened into a sorted key
 * string, which both names the placement-service request and is the key its answer is read back
 * from in SettingStore.
 */
package com.ucweb.union.ads.mediation.placement.config;

import com.ucweb.union.ads.mediation.placement.PlacementIdRequest;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.Map;
import java.util.TreeMap;

/**
 * Placements picked by router pairs (a request without a pub): the placement service's answer for
 * the pairs, kept in SettingStore.
 */
public final class RouterPlacements {

    /**
     * The placement id last fetched for the pairs, or null.
     */
    public String getPlacementId(Map routerData) {
        // Null means no id has been stored under this key yet.
        return ServiceLocator.get(SettingStore.class).getString(slotName(routerData), null);
    }

    /**
     * The placement service request for the pairs; run it on the BackendExecutor.
     */
    @SuppressWarnings("unchecked")
    public PlacementIdRequest newRequest(String appId, Map routerData) {
        // The cast is unchecked; the pairs are passed on as given.
        return new PlacementIdRequest("router", appId, slotName(routerData), (Map<String, String>) routerData);
    }

    /**
     * The pairs in key order, e.g. "network=wifi&ver=1.0".
     */
    @SuppressWarnings("unchecked")
    private static String slotName(Map routerData) {
        StringBuilder name = new StringBuilder();
        // The TreeMap sorts by key, so two maps holding the same pairs in a different insertion
        // order give the same name. The keys must be mutually comparable, and a null key makes the
        // TreeMap throw.
        for (Map.Entry<Object, Object> pair : new TreeMap<Object, Object>(routerData).entrySet()) {
            if (name.length() > 0) {
                name.append('&');
            }
            name.append(pair.getKey()).append('=').append(pair.getValue());
        }
        return name.toString();
    }
}
