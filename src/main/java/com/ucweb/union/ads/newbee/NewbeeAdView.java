/*
 * Builds the view of a banner newbee ad from its owner's data. It takes one picture, loads it
 * asynchronously into a new ImageView, and passes the view to the owner's registerView.
 */
package com.ucweb.union.ads.newbee;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ucweb.union.ads.SdkUtils;
import com.welvotro.sdk.ads.NativeAdAssets;

import java.util.List;

/**
 * Makes the view that shows a loaded newbee ad on its own (the banner): its first image, or its
 * icon when it has none. A tap on it is the ad's click.
 */
public final class NewbeeAdView {
    final NewbeeAd owner;

    public NewbeeAdView(NewbeeAd owner) {
        this.owner = owner;
    }

    public View createView() {
        List<NativeAdAssets.Image> images = owner.adData.getImages();
        // A non-null image list gives its first element. Only a null list falls back to the icon.
        NativeAdAssets.Image image = images != null ? images.get(0) : owner.adData.getIcon();
        ImageView view = new ImageView(SdkUtils.appContext);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The load is asynchronous, so the view is returned before the picture arrives.
        Picasso.with(SdkUtils.appContext).load(image.getUrl()).into(view);
        // Each call makes and registers a new view.
        owner.registerView(view);
        return view;
    }
}
