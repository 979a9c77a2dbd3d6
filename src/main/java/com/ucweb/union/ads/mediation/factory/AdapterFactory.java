/*
 * Lets a request task build the adapter for each mediation entry without knowing the ad format;
 * each implementation returns its own format's adapter for each of four networks.
 */
package com.ucweb.union.ads.mediation.factory;

import com.welvotro.sdk.base.Params;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.placement.config.AdConfig;

/**
 * Makes one network's adapter for a mediation entry. adType (native, banner, interstitial) is
 * the adapter's name, which the request task matches its events against. The alternate adapter
 * is newbee's.
 */
public interface AdapterFactory<T extends AdAdapter> {

    /**
     * adType is handed unchanged to the adapter; the factories in this package never read params.
     */
    T createAdmobAdapter(String adType, AdConfig config, Params params);

    T createFacebookAdapter(String adType, AdConfig config, Params params);

    T createUnionAdapter(String adType, AdConfig config, Params params);

    T createAlternateAdapter(String adType, AdConfig config, Params params);
}
