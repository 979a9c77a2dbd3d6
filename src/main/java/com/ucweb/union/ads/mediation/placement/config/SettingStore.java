/*
 * A PrefStore backed by the "union_setting" file; RouterPlacements reads fetched placement ids
 * from it by pair key.
 */
package com.ucweb.union.ads.mediation.placement.config;

import com.ucweb.union.ads.common.prefs.PrefStore;

/**
 * Placement ids fetched for router slots, and when they were fetched.
 */
public final class SettingStore extends PrefStore {
    public SettingStore() {
        super("union_setting");
    }
}
