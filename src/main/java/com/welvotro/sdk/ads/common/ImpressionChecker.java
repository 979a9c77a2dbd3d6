/*
 * Runnable that polls view visibility for one AdTracker, sharing its handler, context, view and
 * listener.
 */
package com.welvotro.sdk.ads.common;

import com.welvotro.sdk.utils.MemCache;

final class ImpressionChecker implements Runnable {
    private AdTracker tracker;
    private boolean wasVisible;

    ImpressionChecker(AdTracker tracker) {
        this.tracker = tracker;
    }

    // Reports an impression once the view has been visible on two consecutive checks.
    @Override
    public final void run() {
        boolean isVisible = MemCache.isViewVisible(this.tracker.context, this.tracker.view);
        // wasVisible starts false, so the first visible check only arms it and a hidden check
        // resets it. Once the impression is reported nothing is reposted, so it fires at most once
        // per start().
        if (isVisible && this.wasVisible) {
            if (this.tracker.listener != null) {
                this.tracker.listener.onImpression();
            }
        } else {
            this.wasVisible = isVisible;
            this.tracker.handler.postDelayed(this, 1000);
        }
    }
}
