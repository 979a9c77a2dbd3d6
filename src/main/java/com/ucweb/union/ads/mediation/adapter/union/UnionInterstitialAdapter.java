/*
 * Connects a UnionInterstitialAd to the mediation event bus. Each load() replaces the ad with a
 * new one that reports back to this adapter, then starts its loader. Each callback posts an
 * AdAdapter.Event tagged with adType and a code: 1001 loaded, 1002 shown, 1003 left app, 1004
 * clicked, and 1000 for an error, which carries the AdError.
 */
package com.ucweb.union.ads.mediation.adapter.union;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseInterstitialAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.ads.union.UnionInterstitialAd;

/**
 * Interstitial adapter for union ads.
 */
public class UnionInterstitialAdapter extends BaseInterstitialAdapter implements UnionAdListener {

  /**
   * Null until the first load(); each later load() overwrites it.
   */
  private UnionInterstitialAd ad;

  public UnionInterstitialAdapter(String adType, AdConfig config) {
    super(adType, config);
  }

  @Override
  public final void load() {
    ad = new UnionInterstitialAd(config, this);
    ad.loader.load();
  }

  @Override
  public final void onAdLoaded() {
    eventBus.post(new AdAdapter.Event(this, 1001, adType));
  }

  @Override
  public final void onAdLeftApp() {
    eventBus.post(new AdAdapter.Event(this, 1003, adType));
  }

  @Override
  public final void onAdShown() {
    eventBus.post(new AdAdapter.Event(this, 1002, adType));
  }

  @Override
  public final void onAdClicked() {
    eventBus.post(new AdAdapter.Event(this, 1004, adType));
  }

  @Override
  public final void onError(AdError error) {
    eventBus.post(new AdAdapter.Event(this, 1000, adType, error));
  }

}
