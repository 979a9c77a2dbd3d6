/*
 * Called when an ad view counts as seen; NativeAd turns it into a local broadcast.
 */
package com.welvotro.sdk.ads.common;

public interface ImpressionListener {
    void onImpression();
}
