/*
 * Wraps a Google Mobile Ads banner as a mediation BannerAdapter. load() builds a request and a
 * fresh smart banner for the configured placement. The listener made in the constructor turns the
 * SDK's callbacks into AdAdapter events on the shared event bus: 1001 on load, 1000 with the
 * mapped AdError on failure, and 1004 on open. The host's onShown() call posts 1002 itself.
 */
package com.ucweb.union.ads.mediation.adapter.google;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.common.AdErrorMapper;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BannerAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.base.util.StringUtils;

public class GoogleBannerAdapter extends BannerAdapter {
  /**
   * Replaced by each load() and null until the first one, which is what getView() then returns.
   */
  private AdView adView;
  private AdListener    listener;

  static {
    GoogleBannerAdapter.class.getSimpleName();
  }

  public GoogleBannerAdapter(String adType, AdConfig config) {
    super(adType, config);
    final GoogleBannerAdapter adapter = this;
    // The listener is built once and handed to every AdView that load() creates, so each callback
    // posts against this adapter and its ad type.
    listener = new AdListener() {

      @Override
      public void onAdClosed() {
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        // The SDK's integer error code is translated into an AdError that travels with the 1000
        // event.
        AdError adError = AdErrorMapper.Builder.toAdError(errorCode);
        adapter.eventBus.post(new AdAdapter.Event(adapter, 1000, adapter.adType, adError));
      }

      @Override
      public void onAdLeftApplication() {
      }

      @Override
      public void onAdOpened() {
        adapter.eventBus.post(new AdAdapter.Event(adapter, 1004, adapter.adType));
      }

      @Override
      public void onAdLoaded() {
        adapter.eventBus.post(new AdAdapter.Event(adapter, 1001, adapter.adType));
      }
    };
  }

  @Override
  public final void onShown() {
    eventBus.post(new AdAdapter.Event(this, 1002, adType));
  }

  @Override
  public final void load() {
    AdRequest.Builder builder = new AdRequest.Builder();
    // When a test device id is set, both the emulator and that device are registered as test
    // devices on the request.
    if (!(StringUtils.isEmpty(testDeviceId))) {
      StringBuilder message = new StringBuilder("Test Device ID:");
      message.append(testDeviceId);
      builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testDeviceId);
    }
    AdRequest adRequest = builder.build();
    adView = new AdView(context.getApplicationContext());
    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(config.getString("placement_id"));
    adView.setAdListener(listener);
    adView.loadAd(adRequest);
  }

  @Override
  public final View getView() {
    return adView;
  }

}
