// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads;

/**
 * Receives an ad's events; as in the real SDK, each method does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
