/*
 * Parses and holds one union ad object, using NativeDataParser's image helpers. The getters return
 * the stored values and lists without copying.
 */
package com.ucweb.union.ads.union.data;

import com.ucweb.union.ads.newbee.request.NativeDataParser;
import com.welvotro.sdk.ads.NativeAdAssets;

import org.json.JSONObject;

import java.util.List;

/**
 * One ad of the union reply. Its fields: title, description, images (the icon first), covers
 * (each {url, width, height}), ad_choices_icon, ad_choices_url, impression_url, click_url.
 */
public final class UnionNativeAdData {

    private String title;
    private String description;
    private List<NativeAdAssets.Image> images;
    private List<NativeAdAssets.Image> cover;
    private NativeAdAssets.Image adChoicesIcon;
    private String adChoicesUrl;
    private String impressionUrl;
    private String clickUrl;

    /**
     * Returns null when the element is not an object, which the ad takes as no fill.
     */
    public static UnionNativeAdData parse(JSONObject ad) {
        // optJSONObject gives null for a missing element or one that is not an object.
        if (ad == null) {
            return null;
        }
        UnionNativeAdData data = new UnionNativeAdData();
        // Missing texts and URLs become "", never null.
        data.title = ad.optString("title");
        data.description = ad.optString("description");
        // Null when "images" is missing or empty. Otherwise it is non-empty, and entries that are
        // not objects are null.
        data.images = NativeDataParser.parseImages(ad.optJSONArray("images"));
        // The JSON key is "covers" but it fills the field cover. UnionBannerAd prefers this list.
        data.cover = NativeDataParser.parseImages(ad.optJSONArray("covers"));
        // Null when missing or not an object.
        data.adChoicesIcon = NativeDataParser.parseImage(ad.optJSONObject("ad_choices_icon"));
        data.adChoicesUrl = ad.optString("ad_choices_url");
        data.impressionUrl = ad.optString("impression_url");
        data.clickUrl = ad.optString("click_url");
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<NativeAdAssets.Image> getImages() {
        return images;
    }

    /**
     * The cover images, put under the assets' covers.
     */
    public List<NativeAdAssets.Image> getCover() {
        return cover;
    }

    public NativeAdAssets.Image getAdChoicesIcon() {
        return adChoicesIcon;
    }

    public String getAdChoicesUrl() {
        return adChoicesUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
