// Stand-in for com.facebook.ads.AdSize of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

/**
 * A banner size: the full width at a height in dp.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /**
     * Keeps only the height; the SDK's size also has a width and public getters.
     */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
