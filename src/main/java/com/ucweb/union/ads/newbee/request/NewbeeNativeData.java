/*
 * Holds the fields NativeDataParser fills. They are package-private, so only code in this package
 * sets them, and the public getters return them as stored. The list is not copied, so changes made
 * through getImages show in the data.
 */
package com.ucweb.union.ads.newbee.request;

import com.welvotro.sdk.ads.NativeAdAssets;

import java.util.List;

/**
 * One ad of the newbee reply, as NativeDataParser read it: its assets, and the URLs and
 * statistic values its impression and click are reported with.
 */
public final class NewbeeNativeData {

    String headline;
    String body;
    String extraText;
    String callToAction;
    /**
     * Boxed, so null can mean "no rating" apart from any number.
     */
    Double rating;
    /**
     * Null when the ad had no icon object.
     */
    NativeAdAssets.Image icon;
    /**
     * Null or non-empty, as parseImages returns it. Elements may be null.
     */
    List<NativeAdAssets.Image> images;
    /**
     * Impression and click URLs are "" when absent. TrackingRequest then sends nothing.
     */
    String impressionUrl;
    String clickUrl;
    String secondaryClickUrl;
    String statisticId;
    String statisticExtra;

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Double getRating() {
        return rating;
    }

    public NativeAdAssets.Image getIcon() {
        return icon;
    }

    public List<NativeAdAssets.Image> getImages() {
        return images;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getSecondaryClickUrl() {
        return secondaryClickUrl;
    }

    public String getStatisticId() {
        return statisticId;
    }

    public String getStatisticExtra() {
        return statisticExtra;
    }
}
