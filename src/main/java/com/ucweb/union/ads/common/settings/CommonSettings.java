/*
 * Process-wide holder, created eagerly, for switches that the SDK sets at start.
 */
package com.ucweb.union.ads.common.settings;

/**
 * Switches set from the SDK's settings at start.
 */
public final class CommonSettings {
    private static final CommonSettings instance = new CommonSettings();

    /**
     * Volatile, so a change is seen at once on other threads; false until something sets it.
     */
    public volatile boolean statsDisabled;

    private CommonSettings() {
    }

    public static CommonSettings getInstance() {
        return instance;
    }
}
