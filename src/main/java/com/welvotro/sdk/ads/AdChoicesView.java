/*
 * A plain FrameLayout that serves as a slot in app layouts; NativeAd.setAdChoicesView clears it
 * and adds the network's view.
 */
package com.welvotro.sdk.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place in the app's ad layout where the network's AdChoices view goes (NativeAd.setAdChoicesView).
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
