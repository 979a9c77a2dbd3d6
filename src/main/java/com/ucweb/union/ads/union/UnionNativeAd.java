/*
 * A native union ad that logs each load's result with its placement id, then leaves the rest to
 * UnionAdBase. It also provides the click listener shared with UnionBannerAd.
 */
package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * A union native ad for one placement.
 */
public final class UnionNativeAd extends UnionAdBase {

    private final String placementId;

    public UnionNativeAd(AdConfig adConfig, UnionAdListener listener, String placementId) {
        super(adConfig, listener);
        this.placementId = placementId;
    }

    @Override
    public void onComplete() {
        // Logged on the main thread just before the base sends onAdLoaded or NO_FILL.
        SdkUtils.log("UnionNativeAd", "Ad[%s] %s", placementId, data == null ? "no fill" : "loaded");
        super.onComplete();
    }

    /**
     * A tap on a registered view is the ad's click.
     */
    public static final class ClickListener implements View.OnClickListener {
        /**
         * Typed as the base class so both banner and native ads can use it.
         */
        final UnionAdBase owner;

        public ClickListener(UnionAdBase owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.recordClick();
        }
    }
}
