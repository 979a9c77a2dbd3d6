/*
 * A PrefStore on the "union_adinfo" file that holds per-install ad values. Per-request values are
 * read under a prefix plus an id, so getChannel("42") reads "channel42". Id values are read under
 * a prefix plus the sub id from getSubId. Every string getter returns "" when its key is absent.
 * markTime writes the start times that AdRequestStatTask reads back under id + "t0".
 */
package com.ucweb.union.ads.mediation.placement.info;

import android.content.SharedPreferences;

import com.ucweb.union.ads.common.prefs.PrefStore;

/**
 * Per-install ad values: the adid ("key_adid"), marked times, and the per-request values (channel,
 * cp, bid, ad slot) and ids (sver, aid, utdid) kept by request id or sub id.
 */
public final class AdInfoStore extends PrefStore {
    public AdInfoStore() {
        super("union_adinfo");
    }

    public String getAdid() {
        return getString("key_adid", "");
    }

    /**
     * Stores the current time under the key.
     */
    public void markTime(String key) {
        // Overwrites any earlier time under the key, so the latest mark wins.
        putLong(key, System.currentTimeMillis());
    }

    public String getChannel(String id) {
        return getString("channel" + id, "");
    }

    public String getCp(String id) {
        return getString("cp" + id, "");
    }

    public String getBid(String id) {
        return getString("bid" + id, "");
    }

    public String getAdSlot(String id) {
        return getString("ad_slot" + id, "");
    }

    /**
     * The sub id the id values below are kept by.
     */
    public String getSubId() {
        return getString("subid", "");
    }

    public String getSver(String subId) {
        return getString("sver" + subId, "");
    }

    public String getAid(String subId) {
        return getString("aid" + subId, "");
    }

    public String getUtdid(String subId) {
        return getString("utdid" + subId, "");
    }

    /**
     * Exposes the underlying preferences so callers can pass them to the save methods below.
     */
    public SharedPreferences getStore() {
        return prefs;
    }

    public void saveSplashPlacementId(SharedPreferences store, String placementId) {
        // Writes to the store passed in, which need not be this one; apply() updates memory at
        // once and writes to disk in the background.
        store.edit().putString("splash_placement_id", placementId).apply();
    }

    public void saveFirstRewardVideoPlacementId(SharedPreferences store, String placementId) {
        store.edit().putString("first_reward_video_placement_id", placementId).apply();
    }

    public void saveSecondRewardVideoPlacementId(SharedPreferences store, String placementId) {
        store.edit().putString("second_reward_video_placement_id", placementId).apply();
    }
}
