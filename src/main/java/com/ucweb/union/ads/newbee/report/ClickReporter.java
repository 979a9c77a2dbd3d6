/*
 * Static entry points for click tracking. Both go through TrackingRequest.send.
 */
package com.ucweb.union.ads.newbee.report;

/**
 * Reports an ad's click to its click URL and to its secondary click URL.
 */
public final class ClickReporter {

    private ClickReporter() {
    }

    public static void report(String url) {
        TrackingRequest.send(url);
    }

    /**
     * Same path as report, so an empty URL is skipped.
     */
    public static void reportSecondary(String url) {
        TrackingRequest.send(url);
    }
}
