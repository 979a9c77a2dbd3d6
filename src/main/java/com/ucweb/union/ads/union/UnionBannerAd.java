/*
 * Adds a banner view to the union load. In onComplete, before the base reports the result, it
 * builds an ImageView from the ad's first cover, or its first image when there are no covers, and
 * makes a tap on it a click.
 */
package com.ucweb.union.ads.union;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.welvotro.sdk.ads.NativeAdAssets;

/**
 * A union banner: once loaded, adView shows the ad's cover (its icon when it has none); a tap on
 * it is the ad's click.
 */
public final class UnionBannerAd extends UnionAdBase {

    /**
     * Null until a load with data completes. It is replaced on each later successful load.
     */
    public View adView;

    public UnionBannerAd(AdConfig adConfig, UnionAdListener listener) {
        super(adConfig, listener);
    }

    @Override
    public void onComplete() {
        if (data != null) {
            // parseImages never returns an empty list, so a non-null cover list has a first
            // element.
            NativeAdAssets.Image image = data.getCover() != null ? data.getCover().get(0) : data.getImages().get(0);
            ImageView view = new ImageView(SdkUtils.appContext);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(SdkUtils.appContext).load(image.getUrl()).into(view);
            // Reuses UnionNativeAd's ClickListener, which records the click through recordClick on
            // this ad.
            view.setOnClickListener(new UnionNativeAd.ClickListener(this));
            adView = view;
        }
        // Called after adView is set, so onAdLoaded can read it. When data is null, super reports
        // NO_FILL.
        super.onComplete();
    }
}
