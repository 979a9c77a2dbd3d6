/*
 * Turns one JSON ad object into NewbeeNativeData. It uses org.json's opt getters, so a missing or
 * wrongly typed field gives a default instead of throwing. Texts default to "", image objects to
 * null, and image lists to null. parseImage and parseImages are shared with UnionNativeAdData.
 */
package com.ucweb.union.ads.newbee.request;

import com.welvotro.sdk.ads.NativeAdAssets;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one ad of the ad server's reply. Its fields: headline, body, extra_text, call_to_action,
 * rating (a number), icon and images ({url, width, height}, images a list of them),
 * impression_url, click_url, secondary_click_url, statistic_id, statistic_extra. A missing text
 * is empty; a missing rating or icon is null.
 */
public final class NativeDataParser {

    private NativeDataParser() {
    }

    /**
     * Returns null when the element is not an object, which the ad takes as no fill.
     */
    public static NewbeeNativeData parse(JSONObject ad) {
        // optJSONObject gives null for a missing element or one that is not an object, which ends
        // here.
        if (ad == null) {
            return null;
        }
        NewbeeNativeData data = new NewbeeNativeData();
        // optString gives "" for a missing key, so text fields are never null.
        data.headline = ad.optString("headline");
        data.body = ad.optString("body");
        data.extraText = ad.optString("extra_text");
        data.callToAction = ad.optString("call_to_action");
        // has keeps rating null only when the key is absent. A key that is present but not numeric
        // gives NaN through optDouble.
        data.rating = ad.has("rating") ? ad.optDouble("rating") : null;
        // A missing icon or one that is not an object gives null.
        data.icon = parseImage(ad.optJSONObject("icon"));
        data.images = parseImages(ad.optJSONArray("images"));
        data.impressionUrl = ad.optString("impression_url");
        data.clickUrl = ad.optString("click_url");
        data.secondaryClickUrl = ad.optString("secondary_click_url");
        data.statisticId = ad.optString("statistic_id");
        data.statisticExtra = ad.optString("statistic_extra");
        return data;
    }

    public static NativeAdAssets.Image parseImage(JSONObject image) {
        // A missing url gives "", and a missing width or height gives 0. For example,
        // {"url":"a","width":10} becomes Image("a", 10, 0).
        return image == null ? null
                : new NativeAdAssets.Image(image.optString("url"), image.optInt("width"), image.optInt("height"));
    }

    /**
     * The images of the list, or null when there are none.
     */
    public static List<NativeAdAssets.Image> parseImages(JSONArray list) {
        // A missing list and an empty list both give null, so callers never see an empty list.
        if (list == null || list.length() == 0) {
            return null;
        }
        List<NativeAdAssets.Image> images = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // An element that is not an object adds null. For example, [{"url":"a"}, "x"] becomes
            // [Image("a",0,0), null].
            images.add(parseImage(list.optJSONObject(i)));
        }
        return images;
    }
}
