/*
 * Wraps a Google Mobile Ads interstitial for the mediation layer. load() builds a request, creates
 * a new InterstitialAd for the configured placement and starts loading it. The listener from the
 * constructor turns each SDK callback into an AdAdapter event on the shared bus: 1001 on load,
 * 1000 with the mapped AdError on failure, 1002 on open, 1004 when the user leaves the app and
 * 1003 on close.
 */
package com.ucweb.union.ads.mediation.adapter.google;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.common.AdErrorMapper;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseInterstitialAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.base.util.StringUtils;

public class GoogleInterstitialAdapter extends BaseInterstitialAdapter {
        private InterstitialAd interstitialAd;
        private AdListener    listener;

        static {
            GoogleInterstitialAdapter.class.getSimpleName();
        }

        public GoogleInterstitialAdapter(String adType, AdConfig config) {
            super(adType,config);
            final GoogleInterstitialAdapter adapter = this;
            // Built once in the constructor and attached to each InterstitialAd that load()
            // creates, so all callbacks report against this adapter and its ad type.
            listener = new AdListener() {

                @Override
                public void onAdClosed() {
                    adapter.eventBus.post(new AdAdapter.Event(adapter, 1003, adapter.adType));
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdError adError = AdErrorMapper.Builder.toAdError(errorCode);
                    adapter.eventBus.post(new AdAdapter.Event(adapter,
                            1000,
                            adapter.adType,
                            adError));
                }

                @Override
                public void onAdLeftApplication() {
                    adapter.eventBus.post(new AdAdapter.Event(adapter,1004,adapter.adType));
                }

                @Override
                public void onAdOpened() {
                    adapter.eventBus.post(new AdAdapter.Event(adapter, 1002, adapter.adType));
                }

                @Override
                public void onAdLoaded() {
                    adapter.eventBus.post(new AdAdapter.Event(adapter, 1001, adapter.adType));
                }
            };
        }

        @Override
        public final void load() {
            AdRequest.Builder builder = new AdRequest.Builder();
            // Only a non-empty test device id puts the request into test mode, adding the emulator
            // and that device.
            if (!(StringUtils.isEmpty(testDeviceId))) {
                StringBuilder message = new StringBuilder("Test Device ID:");
                message.append(testDeviceId);
                builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testDeviceId);
            }
            AdRequest adRequest = builder.build();
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            // The ad unit comes from the config's placement_id key. Each load() creates a new
            // InterstitialAd, so the field only holds the one from the latest call.
            interstitialAd.setAdUnitId(config.getString("placement_id"));
            interstitialAd.setAdListener(listener);
            interstitialAd.loadAd(adRequest);
        }
}
