// Stand-in for com.google.android.gms.ads.formats.NativeAd of the Google Mobile Ads SDK (old native API).
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad, read from the stand-in ad server's data. An asset the ad lacks is null, as
 * in the real SDK. A click on a registered asset view opens the ad and leaves the app.
 */
public abstract class NativeAd {
    final JSONObject data;
    private final NativeAdOptions options;
    private final AdListener listener;

    NativeAd(JSONObject data, NativeAdOptions options, AdListener listener) {
        this.data = data;
        this.options = options;
        this.listener = listener;
    }

    final CharSequence text(String key) {
        return data.optString(key, null);
    }

    final Image image(String key) {
        String url = data.optString(key, null);
        return url == null ? null : new Image(Uri.parse(url), 1.0);
    }

    /**
     * All the ad's images, or only its first unless multiple images were requested.
     */
    public final List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        JSONArray urls = data.optJSONArray("images");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            if (i > 0 && !options.requestMultipleImages) {
                break;
            }
            images.add(new Image(Uri.parse(urls.optString(i)), 1.0));
        }
        return images;
    }

    public final CharSequence getHeadline() {
        return text("headline");
    }

    public final CharSequence getBody() {
        return text("body");
    }

    public final CharSequence getCallToAction() {
        return text("call_to_action");
    }

    final void click() {
        listener.onAdOpened();
        listener.onAdLeftApplication();
    }

    public static class Image {
        private final Uri uri;
        private final double scale;

        public Image(Uri uri, double scale) {
            this.uri = uri;
            this.scale = scale;
        }

        public Uri getUri() {
            return uri;
        }

        public double getScale() {
            return scale;
        }
    }
}
