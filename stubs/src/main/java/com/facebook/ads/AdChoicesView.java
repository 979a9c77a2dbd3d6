// Stand-in for com.facebook.ads.AdChoicesView of the Facebook Audience Network SDK 4.x.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The AdChoices mark of a native ad; it carries the ad's AdChoices link as its description.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // Draws no icon and opens nothing on a tap, unlike the SDK's view.
        setContentDescription(nativeAd.getAdChoicesLinkUrl());
    }
}
