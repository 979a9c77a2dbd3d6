/*
 * Adapts a newbee native ad to the mediation NativeAdapter. load() creates a NewbeeAd that calls
 * back through the NewbeeListener methods. On success its data is copied into NativeAdAssets and
 * 1001 is posted; errors, shows and clicks become events 1000, 1002 and 1004. Most steps are also
 * pegged through SdkUtils.pegAdnAction, and the host's impression and click calls are gated on the
 * config's mode.
 */
package com.ucweb.union.ads.mediation.adapter.newbee;

import android.view.View;
import android.view.ViewGroup;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.newbee.NewbeeAd;
import com.ucweb.union.ads.newbee.NewbeeListener;
import com.ucweb.union.ads.newbee.request.NewbeeNativeData;

public final class NewbeeNativeAdapter extends NativeAdapter implements NewbeeListener {

  /**
   * Set by load(). onShown() and onAdLoaded() read it without a null check, so both depend on
   * load() having run.
   */
  private NewbeeAd newbeeAd;

  static {
    NewbeeInterstitialAdapter.class.getSimpleName();
  }

  public NewbeeNativeAdapter(String adType, AdConfig config) {
    super(adType, config);
  }

  @Override
  public final void onShown() {
    newbeeAd.reportImpress();
  }

  @Override
  public final void registerView(ViewGroup container, View... clickableViews) {
    if (newbeeAd != null) {
      for (View v : clickableViews) {
        newbeeAd.registerView(v);
      }
    }
  }

  @Override
  public final void onAdError(AdError error) {
    if(config!=null){
      // The failure is pegged only when both config and error exist, with the error code followed
      // directly by its message. The error event is posted either way, even with a null error.
      if(error !=null){
      SdkUtils.pegAdnAction("loadAdfail", config.getString("placement_id"),
              config.getAdnName(), config.getString("placement_id"), "error:"+error.getErrorCode() + error.getErrorMessage());
      }
    }
    eventBus.post(new AdAdapter.Event(this, 1000, adType, error));
  }

  @Override
  public final void onAdLoaded() {
    NewbeeNativeData adData = newbeeAd.adData;
    // Unlike the Google adapter, every field is put without a check, whatever the ad data returns.
    // The refresh interval comes from the placement config.
    Params params = Params.create();
    params.put(201, adData.getIcon());
    params.put(301, adData.getImages());
    params.put(101, adData.getBody());
    params.put(100, adData.getHeadline());
    params.put(106, adData.getExtraText());
    params.put(102, adData.getCallToAction());
    params.put(104, adData.getRating());
    params.put(1001, config.getInt("refresh_interval"));
    assets = new NativeAdAssets(params);
    // assets is replaced before the event, so subscribers that read getAssets() on 1001 see the
    // new data.
    eventBus.post(new AdAdapter.Event(this, 1001, adType));
    if(config !=null){
      SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"),
              config.getAdnName(), config.getString("placement_id"), "adload");

    }
  }
  @Override
  public final void load() {
    SdkUtils.pegAdnAction("adnaction",
            config.getString("placement_id"),
            config.getAdnName(), config.getString("placement_id"), "loadAd");
    newbeeAd = new NewbeeAd(config, this);
    newbeeAd.loader.load();
  }

  @Override
  public final void onAdShown() {
    eventBus.post(new AdAdapter.Event(this, 1002, adType));
    if(config !=null){
      SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"),
              config.getAdnName(), config.getString("placement_id"), "adshow");

    }
  }

  @Override
  public final void onAdClosed() {
  }

  @Override
  public final void onAdClicked() {
    eventBus.post(new AdAdapter.Event(this, 1004, adType));
    if(config !=null){
      SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"),
              config.getAdnName(), config.getString("placement_id"), "adclick");
    }
  }

  @Override
  public final NativeAdAssets getAssets() {
    return assets;
  }

  private NativeAdAssets assets;

  @Override
  public final View getAdChoicesView() {
    return null;
  }

  @Override
  public final View getMediaView() {
    return null;
  }

  @Override
  public final void onImpression() {
    // With mode 2, a host call here reports the impression directly; with any other mode, such as
    // 0 or 1, nothing happens. onShown() calls reportImpress whatever the mode.
    int mode = config.getInt("mode");
    // only mode 2 reports impressions from here
    switch (mode) {
      case 2:
        if (newbeeAd != null) {
          newbeeAd.reportImpress();
        }
        break;
      default:
        break;
    }

  }

  @Override
  public final void onClick() {
    int mode = config.getInt("mode");
    // only mode 2 reports clicks from here
    switch (mode) {
      case 2:
        if (newbeeAd != null) {
          newbeeAd.reportClick();
        }
        break;
      default:
        break;
    }
  }

}
