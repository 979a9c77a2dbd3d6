/*
 * Wraps a UnionNativeAd for the mediation layer. load() builds a new ad for the stored placement
 * id, with this adapter as its listener, and starts its loader; the ad's callbacks come back here.
 * When the ad reports loaded, its data is copied into a NativeAdAssets that getAssets() returns,
 * and the adapter posts event 1001 tagged with adType; errors, shows and clicks post their own
 * codes. onImpression and onClick record on the ad only when the config's "mode" is 2, while
 * onShown always records an impression. No AdChoices or media view is offered: both getters return
 * null.
 */
package com.ucweb.union.ads.mediation.adapter.union;

import android.view.View;
import android.view.ViewGroup;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionNativeAd;
import com.ucweb.union.ads.union.data.UnionNativeAdData;

import java.util.List;

public final class UnionNativeAdapter extends NativeAdapter implements UnionAdListener {

    private static final String TAG = UnionInterstitialAdapter.class.getSimpleName();

    private final String placementId;
    private UnionNativeAd ad;
    /**
     * Stays null until onAdLoaded builds it, so getAssets() returns null before the first load
     * completes.
     */
    private NativeAdAssets assets;

    /**
     * adType goes to the base class. placementId is kept and passed to UnionNativeAd on
     * load().
     */
    public UnionNativeAdapter(String adType, AdConfig config, String placementId) {
        super(adType, config);
        this.placementId = placementId;
    }

    /**
     * Uses ad without a null check, so load() must have run first.
     */
    @Override
    public final void onShown() {
        ad.recordImpression();
    }

    @Override
    public final void registerView(ViewGroup container, View... clickableViews) {
        // Reads ad once into a local. Before any load() nothing is registered, and null entries in
        // clickableViews are skipped. Each view gets its own ClickListener bound to the current
        // ad.
        final UnionNativeAd inner = ad;
        if (inner != null) {
            for (View clickableView : clickableViews) {
                if (clickableView != null) {
                    clickableView.setOnClickListener(new UnionNativeAd.ClickListener(inner));
                }
            }
        }
    }

    @Override
    public void load() {
        ad = new UnionNativeAd(config, this, placementId);
        ad.loader.load();
    }


    @Override
    public NativeAdAssets getAssets() {
        return assets;
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    @Override
    public View getMediaView() {
        return null;
    }

    @Override
    public void onAdLoaded() {
        // Only the first image is kept, or null when the ad has no image list. The refresh
        // interval comes from the network config, not from the ad data.
        final UnionNativeAdData nativeAd = ad.data;
        final Params params = Params.create();
        List<NativeAdAssets.Image> images = nativeAd.getImages();
        params.put(201, images == null ? null : images.get(0));
        params.put(301, nativeAd.getCover());
        params.put(501, nativeAd.getAdChoicesIcon());
        params.put(100, nativeAd.getTitle());
        params.put(502, nativeAd.getAdChoicesUrl());
        params.put(101, nativeAd.getDescription());
        params.put(1001, config.getInt("refresh_interval"));

        // The assets are built before event 1001 is posted, so anything reacting to the event
        // already finds getAssets() filled.
        assets = new NativeAdAssets(params);
        eventBus.post(new AdAdapter.Event(this, 1001, adType));
    }

    @Override
    public void onImpression() {
        // Only mode 2 records the impression here; every other mode leaves it alone, and a missing
        // ad is ignored.
        switch (config.getInt("mode")) {
            case 2:
                if (ad != null) {
                    ad.recordImpression();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdShown() {
        eventBus.post(new AdAdapter.Event(this, 1002, adType));
    }

    @Override
    public void onAdClicked() {
        eventBus.post(new AdAdapter.Event(this, 1004, adType));
    }

    @Override
    public void onAdLeftApp() {

    }

    @Override
    public void onClick() {
        switch (config.getInt("mode")) {
            case 2:
                if (ad != null) {
                    ad.recordClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AdError error) {
        eventBus.post(new AdAdapter.Event(this, 1000, adType, error));
    }

}
