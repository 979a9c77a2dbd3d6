/*
 * Supplies two ids. generateAdid returns a fresh random UUID on each call. fetchGaid reads the
 * GAID from Play services by reflection and keeps it in a static field for later getGaid calls.
 */
package com.ucweb.union.ads.common.device;

import com.ucweb.union.ads.SdkUtils;

import java.util.UUID;

/**
 * The SDK's advertising ids: its own adid and Google Play services' advertising id (GAID).
 */
public final class AdvertisingIdUtils {
    /**
     * Volatile, so a GAID fetched on a background thread is seen by getGaid on other threads.
     */
    private static volatile String gaid;

    private AdvertisingIdUtils() {
    }

    /**
     * A new random adid.
     */
    public static String generateAdid() {
        // Each call returns a new value; nothing is stored.
        return UUID.randomUUID().toString();
    }

    /**
     * The GAID last fetched, or null.
     */
    public static String getGaid() {
        return gaid;
    }

    /**
     * Asks Google Play services' AdvertisingIdClient for the GAID. Blocks: call it off the main
     * thread. Throws when Play services are not there.
     */
    public static String fetchGaid() throws Exception {
        // Reflection avoids a compile-time tie to Play services. getAdvertisingIdInfo(Context) is
        // static, so the call target is null.
        Object info = SdkUtils.invoke(null, Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient"),
                "getAdvertisingIdInfo", new Class[]{android.content.Context.class}, SdkUtils.appContext);
        // getId is looked up on the returned object's own class; the cached GAID changes only when
        // this call succeeds.
        gaid = (String) SdkUtils.invoke(info, info.getClass(), "getId", new Class[0]);
        return gaid;
    }
}
