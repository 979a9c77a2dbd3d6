/*
 * Lets AdController stay independent of any one ad type. The callback supplies the ad type and
 * adapter factory for new requests, and it receives load success, failure and later ad events to
 * pass on to the host.
 */
package com.ucweb.union.ads.mediation.callback;

import com.welvotro.sdk.ads.AdError;
import com.welvotro.sdk.ads.common.AdDelegate;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;

/**
 * One ad type's hookup of an AdController: the adapters it mediates and the way its results go
 * back to the host's AdDelegate. Called on the main thread.
 */
public interface AdCallback<T extends AdAdapter> {
    /**
     * The ad type the adapters are made for ("native").
     */
    String adType();

    AdapterFactory<T> factory();

    /**
     * Called after the controller has stored the adapter and delegate for the placement.
     */
    void onAdLoaded(AdDelegate delegate, String placementId, T adapter);

    void onAdError(AdDelegate delegate, AdError error);

    /**
     * A loaded ad's later event: 1002 shown, 1003 closed, 1004 clicked.
     */
    void onAdEvent(AdDelegate delegate, T adapter, int type);
}
