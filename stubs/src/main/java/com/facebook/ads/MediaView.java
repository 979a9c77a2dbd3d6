// Stand-in for com.facebook.ads.MediaView of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Shows a native ad's cover; it carries the cover's URL as its description.
 */
public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    /**
     * Shows nothing, unlike the SDK's view, which draws the cover.
     */
    public void setNativeAd(NativeAd nativeAd) {
        setContentDescription(nativeAd.getAdCoverImage().getUrl());
    }
}
