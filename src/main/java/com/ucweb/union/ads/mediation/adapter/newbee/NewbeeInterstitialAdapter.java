/*
 * Connects an interstitial ad helper to the mediation event bus. load() builds a fresh helper with
 * this adapter as its listener and starts its loader. The helper's callbacks then each post one
 * event with this adapter and its ad type: error 1000 (carrying the error), loaded 1001, shown
 * 1002, closed 1003 and clicked 1004.
 */
package com.ucweb.union.ads.mediation.adapter.newbee;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseInterstitialAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;
import com.ucweb.union.ads.newbee.NewbeeInterstitialHelper;
import com.ucweb.union.ads.newbee.NewbeeListener;

/**
 * Interstitial adapter over NewbeeInterstitialHelper. Each listener callback maps to one bus
 * event, closing included.
 */
public class NewbeeInterstitialAdapter extends BaseInterstitialAdapter implements NewbeeListener {
        /**
         * Null until load() runs, and replaced on every later load.
         */
        private NewbeeInterstitialHelper helper;

        public NewbeeInterstitialAdapter(String adType, AdConfig config) {
            super(adType,config);
        }

        @Override
        public final void load() {
            // A new helper is built per load, and it reports back through this adapter's
            // callbacks.
            helper = new NewbeeInterstitialHelper(config,this);
            helper.loader.load();
        }

        @Override
        public final void onAdError(AdError error) {
            // The error goes through unchanged, and no stat is logged, unlike the native adapter.
            eventBus.post(new AdAdapter.Event(this, 1000, adType, error));
        }

        @Override
        public final void onAdLoaded() {
            eventBus.post(new AdAdapter.Event(this, 1001, adType));
        }

        @Override
        public final void onAdShown() {
            eventBus.post(new AdAdapter.Event(this, 1002, adType));
        }

        @Override
        public final void onAdClosed() {
            // Close posts 1003 here, while the Newbee banner adapter ignores it.
            eventBus.post(new AdAdapter.Event(this, 1003, adType));
        }

        @Override
        public final void onAdClicked() {
            eventBus.post(new AdAdapter.Event(this, 1004, adType));
        }
}
