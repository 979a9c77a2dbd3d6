/*
 * Base class for objects that build an ad View. It holds the Callback passed in, which subclasses
 * can use to signal that the ad is ready, that an error occurred, that a statistic event happened,
 * or that the ad was closed.
 */
package com.ucweb.union.ads.newbee.request;

import android.view.View;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.ads.common.statistic.event.StatisticEvent;

public abstract class AdViewBase {

    protected Callback listener;

    public AdViewBase(Callback listener) {
        this.listener = listener;
    }

    public abstract View createView();

    public interface Callback {

        void onAdReady();

        void onAdError(AdError adError);

        void onAdEvent(String type, StatisticEvent statisticEvent);

        void onAdClosed();
    }
}
