/*
 * Scroller that limits every timed scroll to maxDuration.
 */
package com.solrorex.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class CappedScroller extends Scroller {
    final int maxDuration;

    CappedScroller(Context context, Interpolator interpolator, int maxDuration) {
        super(context, interpolator);
        this.maxDuration = maxDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The shorter time wins: a 600 ms request with a 300 ms cap runs for 300 ms, and a 200 ms
        // request stays at 200 ms.
        super.startScroll(startX, startY, dx, dy, Math.min(duration, maxDuration));
    }
}
