/*
 * Read-only accessors over a Params bag keyed by fixed ints: text at 100–108, the icon at 201,
 * covers at 301, the ad type at 401 and the AdChoices icon at 501. Text and image getters cast
 * directly. They return null for an absent key and throw ClassCastException for a value of another
 * type.
 */
package com.welvotro.sdk.ads;

import com.welvotro.sdk.base.Params;

import java.util.List;

/**
 * A loaded native ad's assets, as the SDK's adapter put them into Params.
 */
public class NativeAdAssets {
    private final Params params;

    public NativeAdAssets(Params params) {
        this.params = params;
    }

    public String getTitle() {
        return (String) params.get(100);
    }

    public String getDescription() {
        return (String) params.get(101);
    }

    public String getCallToAction() {
        return (String) params.get(102);
    }

    public double getRating() {
        Object rating = params.get(104);
        // A missing or non-numeric rating gives 0 instead of an exception; an Integer 4 becomes
        // 4.0.
        return rating instanceof Number ? ((Number) rating).doubleValue() : 0d;
    }

    public String getPrice() {
        return (String) params.get(105);
    }

    public String getSubTitle() {
        return (String) params.get(107);
    }

    public String getId() {
        return (String) params.get(108);
    }

    public Image getIcon() {
        return (Image) params.get(201);
    }

    @SuppressWarnings("unchecked")
    public List<Image> getCovers() {
        return (List<Image>) params.get(301);
    }

    public Image getCover() {
        List<Image> covers = getCovers();
        // Returns the first cover, or null when the list is absent or empty.
        return covers == null || covers.isEmpty() ? null : covers.get(0);
    }

    public Image getAdChoicesIcon() {
        return (Image) params.get(501);
    }

    /**
     * Type 1 is an app-install ad, 2 a content ad.
     */
    public boolean isAppInstallAd() {
        Object type = params.get(401);
        // Any value that is not a Number with intValue 1 counts as not app-install, including a
        // missing type; intValue truncates, so 1.5 also counts.
        return type instanceof Number && ((Number) type).intValue() == 1;
    }

    public static class Image {
        private final String url;
        /**
         * Package-visible so that ImageFilter can compare sizes.
         */
        final int width;
        final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /**
         * An image known only by its scale: width and height are 0.
         */
        public Image(String url, double scale) {
            // The scale is dropped, so ImageFilter scores such an image as the target's width plus
            // height, for example 550 for 300x250.
            this(url, 0, 0);
        }

        public String getUrl() {
            return url;
        }
    }
}
