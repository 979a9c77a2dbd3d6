/*
 * Adapts Google Mobile Ads native ads, in app-install and content formats, to the mediation
 * NativeAdapter. load() asks an AdLoader for the formats chosen by the "admob" setting, and a
 * loaded ad comes back through onAppInstallAdLoaded or onContentAdLoaded. Each callback stores a
 * matching renderer and converts the ad's fields into NativeAdAssets before posting 1001.
 * registerView() then wraps the host's views in the SDK's native ad view and hands them to that
 * renderer, so it only acts after a successful load. Failures, opens and shows also go to the bus,
 * and most steps are pegged through SdkUtils.pegAdnAction.
 */
package com.ucweb.union.ads.mediation.adapter.google;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.NativeAdAssets;
import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.AdErrorMapper;
import com.ucweb.union.ads.common.config.AdConfigService;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleNativeAdapter extends NativeAdapter implements
        NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener {

  private AdLoader adLoader;


  /**
   * Set by the load callbacks to an AppInstallAdRenderer or a ContentAdRenderer. registerView()
   * picks the wrapper view type from it and does nothing while it is null.
   */
  private NativeAdRenderer renderer;

  private AdListener listener;

  static {
    GoogleNativeAdapter.class.getSimpleName();
  }

  public GoogleNativeAdapter(String adType, AdConfig config) {
    super(adType,config);
    final GoogleNativeAdapter adapter = this;
    listener = new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {

        if(adapter.config !=null){
          // The failure is pegged with the raw code before it is mapped to an AdError; for
          // example, errorCode 3 is sent as "error:3".
          SdkUtils.pegAdnAction("loadAdfail", adapter.config.getString("placement_id"),
                  adapter.config.getAdnName(), adapter.config.getString("placement_id"), "error:" + errorCode);

        }
        AdError adError = AdErrorMapper.Builder.toAdError(errorCode);
        adapter.eventBus.post(new AdAdapter.Event(adapter,
                1000,
                adapter.adType,
                adError));
      }

      @Override
      public void onAdOpened() {
        super.onAdOpened();
        adapter.eventBus.post(new AdAdapter.Event(adapter,
                1004,
                adapter.adType));
      }
    } ;

  }

  @Override
  public final void onShown() {
    eventBus.post(new AdAdapter.Event(this, 1002, adType));
    if(config !=null){
      SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"),
              config.getAdnName(), config.getString("placement_id"), "adshow");

    }
  }

  @Override
  public final void registerView(ViewGroup container, View... clickableViews) {
    // This does nothing until an ad has loaded and set the renderer. The host's container gets the
    // SDK's native ad view of the ad's format put between it and its views.
    if (renderer != null && !(container instanceof NativeAdView)) {
      // The wrapper type must match the renderer's format: an app-install renderer gets a
      // NativeAppInstallAdView, and anything else gets a NativeContentAdView.
      NativeAdView adView = renderer instanceof AppInstallAdRenderer
          ? new NativeAppInstallAdView(container.getContext()) : new NativeContentAdView(container.getContext());
      // Index 0 is taken each time because removing a child shifts the rest down, so the loop
      // moves every child, in order, into the wrapper.
      while (container.getChildCount() > 0) {
        View child = container.getChildAt(0);
        container.removeViewAt(0);
        adView.addView(child);
      }
      container.addView(adView);
      // Rebinding the local container lets the check below pass, so the renderer registers against
      // the new wrapper rather than the host view. A container that is already a NativeAdView
      // skips the wrapping and is used as it is.
      container = adView;
    }
    if (renderer != null &&
        (container instanceof NativeContentAdView ||
            container instanceof NativeAppInstallAdView)) {
      renderer.registerView((NativeAdView) container, clickableViews);
    }

  }


  @Override
  public final void load() {
    // Without a context no request can be built. The error is pegged and no event is posted for
    // this load.
    if (this.context == null){
      SdkUtils.pegAdError("600001", "");
      return;
    }
    SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"), config.getAdnName(), config.getString("placement_id"), "loadAd");
    AdRequest.Builder builder = new AdRequest.Builder();
    if (!(StringUtils.isEmpty(testDeviceId))) {
      StringBuilder message = new StringBuilder();
      message.append("Test Device ID:").append(testDeviceId);
      builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testDeviceId);
    }

    //AdChoices

    NativeAdOptions.Builder optionBuilder = new NativeAdOptions.Builder()
            .setRequestMultipleImages(true)
            .setReturnUrlsForImageAssets(true);
    boolean enabled = AppInfo.getInstance().debuggable;
    // The AdChoices placement is only set in debuggable builds, from the config extra
    // ad_choices_place, which defaults to 1 when absent. A value that is not an Integer fails the
    // cast, is caught and pegged as 600002, and the placement is left unset on the builder.
    if(enabled){
      try {
        Object obj = config.extras.get("ad_choices_place");
        int location = (obj == null) ? 1 : (int) obj;
        optionBuilder.setAdChoicesPlacement(location);
      }catch (Throwable t){
        SdkUtils.pegAdError("600002","");
      }
    }

    NativeAdOptions options = optionBuilder.build();

    AdLoader.Builder loadBuilder = new AdLoader.Builder(context.getApplicationContext(),
            config.getString("placement_id"));

    // the "admob" setting picks which native ad formats are requested
    AdConfigService configService = ServiceLocator.get(AdConfigService.class);
    // For example, admob 1 requests content ads only, 2 requests both formats, and 0 or any other
    // value requests app-install ads only.
    if (configService.getInt("admob") == 1) {
      adLoader = loadBuilder.forContentAd(this).withAdListener(listener).withNativeAdOptions(options).build();
    } else if (configService.getInt("admob") == 2) {
      adLoader = loadBuilder.forAppInstallAd(this).forContentAd(this).withAdListener(listener).withNativeAdOptions(options).build();
    } else {
      adLoader = loadBuilder.forAppInstallAd(this).withAdListener(listener).withNativeAdOptions(options).build();
    }

    AdRequest adRequest = builder.build();
    adLoader.loadAd(adRequest);
  }


  @Override
  public final NativeAdAssets getAssets() {
    // Null until a load callback has run buildAssets, and replaced on every later successful load.
    return assets;
  }

  private NativeAdAssets assets;
  @Override
  public final View getAdChoicesView(){
    return null;
  }

  @Override
  public final View getMediaView(){
    return null;
  }

  @Override
  public final void onImpression() {
    // Only logs; for this network, impressions and clicks are not reported from here.
    String tag ="GoogleAdapter";
    Log.e(tag,"Google is not support local broadcast mode");
  }

  @Override
  public final void onClick() {
    String tag ="GoogleAdapter";
    Log.e(tag,"Google is not support local broadcast mode");
  }

  /**
   * Copies only the fields that are present into a Params map under numeric keys, so an absent
   * icon, image list, text, rating or price leaves its key unset. Null entries inside the image
   * list are skipped. type is stored only when it is 1 (app install) or 2 (content), matching the
   * two callers. The refresh interval is always added. The assets field is then replaced and 1001
   * posted, and from that point getAssets() returns data.
   */
  private void buildAssets(NativeAd.Image icon,
                           List<NativeAd.Image> images,
                           String title, String description,
                           String call,
                           Double rate, String price,
                           int type ) {
    Params params = Params.create();
    if (icon != null) {
      params.put(201, new NativeAdAssets.Image(icon.getUri().toString(), icon.getScale()));
    }
    if (images != null && !images.isEmpty()) {
      List<NativeAdAssets.Image> covers = new ArrayList<>();
      for (NativeAd.Image image : images) {
        if (image != null) {
          covers.add(new NativeAdAssets.Image(image.getUri().toString(), image.getScale()));
        }
      }
      params.put(301, covers);
    }
    if (!StringUtils.isEmpty(title)) {
      params.put(100, title);
    }
    if (!StringUtils.isEmpty(description)) {
      params.put(101, description);
    }
    if (!StringUtils.isEmpty(call)) {
      params.put(102, call);
    }
    if (rate != null) {
      params.put(104, rate);
    }
    if (!StringUtils.isEmpty(price)) {
      params.put(105, price);
    }
    if (type == 2 || type == 1) {
      params.put(401, type);
    }
    params.put(1001, config.getInt("refresh_interval"));
    assets = new NativeAdAssets(params);
    eventBus.post(new AdAdapter.Event(this, 1001, adType));
  }

  @Override
  public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
    if (nativeAppInstallAd != null) {
      this.context.getApplicationContext();
      // The renderer is stored before buildAssets posts the load event, so a subscriber that calls
      // registerView in response already finds it.
      renderer = new AppInstallAdRenderer(nativeAppInstallAd);
      buildAssets(nativeAppInstallAd.getIcon(),
              nativeAppInstallAd.getImages(),
              nativeAppInstallAd.getHeadline().toString(),
              nativeAppInstallAd.getBody().toString(),
              nativeAppInstallAd.getCallToAction().toString(),
              nativeAppInstallAd.getStarRating(),
              nativeAppInstallAd.getPrice() == null ? null : nativeAppInstallAd.getPrice().toString(),
              1);
      if(config !=null){
        SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"), config.getAdnName(), config.getString("placement_id"), "adload");

      }
    }
  }

  @Override
  public void onContentAdLoaded(NativeContentAd nativeContentAd) {
    if (nativeContentAd != null) {
      this.context.getApplicationContext();
      renderer = new ContentAdRenderer(nativeContentAd);
      buildAssets(nativeContentAd.getLogo(),
              nativeContentAd.getImages(),
              nativeContentAd.getHeadline().toString(),
              nativeContentAd.getBody().toString(),
              nativeContentAd.getCallToAction().toString(),
              null,
              null,
              2);
      if(config !=null){
        SdkUtils.pegAdnAction("adnaction", config.getString("placement_id"), config.getAdnName(), config.getString("placement_id"), "adload");

      }
    }
  }

}
