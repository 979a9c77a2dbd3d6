/*
 * Builds the interstitial adapter for a mediation entry, with one class per network (Google,
 * Facebook, union, newbee), each built from the adType and the entry's config alone. The result
 * type is BaseInterstitialAdapter, so request code handles all four networks through that common
 * type. params is never read.
 */
package com.ucweb.union.ads.mediation.factory;

import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.mediation.adapter.BaseInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.google.GoogleInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.newbee.NewbeeInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.union.UnionInterstitialAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

public final class InterstitialAdapterFactory implements AdapterFactory<BaseInterstitialAdapter> {

    @Override
    public BaseInterstitialAdapter createAdmobAdapter(String adType, AdConfig config, Params params) {
        // Admob entries get the Google implementation.
        return new GoogleInterstitialAdapter(adType, config);
    }

    @Override
    public BaseInterstitialAdapter createFacebookAdapter(String adType, AdConfig config, Params params) {
        return new FacebookInterstitialAdapter(adType, config);
    }

    @Override
    public BaseInterstitialAdapter createUnionAdapter(String adType, AdConfig config, Params params) {
        return new UnionInterstitialAdapter(adType, config);
    }

    @Override
    public BaseInterstitialAdapter createAlternateAdapter(String adType, AdConfig config, Params params) {
        // Alternate entries go to the newbee implementation.
        return new NewbeeInterstitialAdapter(adType, config);
    }
}
