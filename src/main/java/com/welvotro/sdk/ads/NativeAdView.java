/*
 * A FrameLayout holding one custom child at a time: setCustomView removes any earlier child before
 * adding the new one.
 */
package com.welvotro.sdk.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the app's ad layout; it is the container NativeAd registers for interaction.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        // A view that already has another parent makes addView throw IllegalStateException, so
        // callers must detach it first.
        removeAllViews();
        addView(view);
    }

    /** The ad is registered through NativeAd.registerViewForInteractionByNativeAdView; nothing is kept here. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
