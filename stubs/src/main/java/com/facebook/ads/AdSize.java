// Stand-in for com.facebook.ads.AdSize of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

/**
 * A banner size in dp; -1 is the full width.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
