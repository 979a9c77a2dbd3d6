package com.ucweb.union.ads.mediation.adapter.union;

import android.view.View;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BannerAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionBannerAd;

/**
 * Bridges UnionBannerAd callbacks to eventBus events tagged with adType. The ad object
 * exists only after load(), and each load() replaces it.
 */
public final class UnionBannerAdapter extends BannerAdapter implements UnionAdListener {

    private UnionBannerAd ad;

    public UnionBannerAdapter(String adType, AdConfig config) {
        super(adType, config);
    }

    /**
     * onShown() and getView() use ad without a null check, so load() must have run first.
     */
    @Override
    public final void onShown() {
        ad.recordImpression();
    }

    @Override
    public void load() {
        ad = new UnionBannerAd(config, this);
        ad.loader.load();
    }

    @Override
    public View getView() {
        return ad.adView;
    }

    @Override
    public void onAdClicked() {
        eventBus.post(new AdAdapter.Event(this, 1004, adType));
    }

    @Override
    public void onAdLoaded() {
        eventBus.post(new AdAdapter.Event(this, 1001, adType));
    }

    /**
     * Leaving the app posts no event here, so the request task never hears of it.
     */
    @Override
    public void onAdLeftApp() {

    }

    @Override
    public void onAdShown() {
        eventBus.post(new AdAdapter.Event(this, 1002, adType));
    }

    @Override
    public void onError(AdError error) {
        eventBus.post(new AdAdapter.Event(this, 1000, adType, error));
    }

}
