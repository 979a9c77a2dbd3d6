// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

/**
 * A banner size in dp; SMART_BANNER is the full width (-1) at the automatic height (-2).
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
