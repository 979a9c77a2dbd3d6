// Stand-in for com.facebook.ads.AdSettings of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

/**
 * Test devices: the stand-in serves every device the same ads.
 */
public class AdSettings {
    /**
     * Ignores the hash, while the SDK registers the device for test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
