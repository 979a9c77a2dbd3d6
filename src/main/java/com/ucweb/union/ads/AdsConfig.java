/*
 * Static constants of the ad SDK: its package name, a debug switch, the default address for charge
 * log uploads and the AES key that SdkUtils.aesEncrypt uses.
 */
package com.ucweb.union.ads;

/**
 * The SDK's build constants. The host's loader reads SDK_PACKAGE_NAME by reflection.
 */
public final class AdsConfig {
    /**
     * Public and non-final, so it is a plain static field that can be read and set at runtime.
     */
    public static String SDK_PACKAGE_NAME = "com.ucweb.union.ads";

    public static boolean DEBUG_MODE = false;

    /**
     * Where charge logs go when the settings name no "charge_log_url".
     */
    public static String LOG_UPLOAD_SERVICE_API = "http://stats.example/chargelog";

    /**
     * The key of the AES the SDK's ad requests and log uploads use (Base64 of its hex text).
     */
    static final String AES_KEY = "RUXNLnGDDKWyFNwrCPLPESSOTTWaISeGEgO8BEThT5H=";

    private AdsConfig() {
    }
}
