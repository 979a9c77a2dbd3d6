// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.List;

/**
 * A native ad: loadAd asks the stand-in ad server for the placement and answers through the
 * listener on the main looper; the getters read the ad it filled with.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private JSONObject data;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final JSONObject ad = AdServer.fetch(placementId);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(NativeAd.this, AdServer.noFill());
                } else {
                    data = ad;
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /**
     * A tap on any of the clickable views is the ad's click.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // The given view is ignored and no impression is logged, while the SDK also tracks the
        // view itself.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
        }
    }

    /**
     * Before a load these getters throw on the null data, where the SDK's return null.
     */
    public String getId() {
        return data.optString("id");
    }

    public String getAdTitle() {
        return data.optString("title");
    }

    public String getAdSubtitle() {
        return data.optString("subtitle");
    }

    public String getAdBody() {
        return data.optString("body");
    }

    public String getAdCallToAction() {
        return data.optString("call_to_action");
    }

    public String getAdChoicesLinkUrl() {
        return data.optString("ad_choices_link_url");
    }

    public Rating getAdStarRating() {
        JSONObject rating = data.optJSONObject("star_rating");
        return rating == null ? null : new Rating(rating.optDouble("value"));
    }

    public Image getAdIcon() {
        return Image.from(data.optJSONObject("icon"));
    }

    public Image getAdCoverImage() {
        return Image.from(data.optJSONObject("cover"));
    }

    public Image getAdChoicesIcon() {
        return Image.from(data.optJSONObject("ad_choices_icon"));
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        static Image from(JSONObject image) {
            return image == null ? null : new Image(image.optString("url"), image.optInt("width"), image.optInt("height"));
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Has no scale, while the SDK's Rating also gives the scale that the value is out of.
     */
    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
