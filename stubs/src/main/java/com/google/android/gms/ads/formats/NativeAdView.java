// Stand-in for com.google.android.gms.ads.formats.NativeAdView of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The container of a native ad's views. setNativeAd makes a tap on each asset view given by the
 * subclass's setters a click of the ad.
 */
public class NativeAdView extends FrameLayout {
    final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(final NativeAd ad) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.click();
            }
        };
        for (View view : assetViews) {
            view.setOnClickListener(click);
        }
    }

    final void addAssetView(View view) {
        if (view != null) {
            assetViews.add(view);
        }
    }
}
