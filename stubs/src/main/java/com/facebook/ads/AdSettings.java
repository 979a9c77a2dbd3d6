// Stand-in for com.facebook.ads.AdSettings of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the hashed ids of the devices that are to get test ads.
 */
public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
