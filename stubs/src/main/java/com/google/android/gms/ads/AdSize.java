// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

/**
 * A banner size; the stand-in draws no banner, so SMART_BANNER (the full width at the automatic
 * height) holds nothing.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
