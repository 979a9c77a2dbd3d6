/*
 * Sends an impression URL through TrackingRequest.send.
 */
package com.ucweb.union.ads.newbee.report;

/**
 * Reports an ad's impression to its impression URL.
 */
public final class ImpressReporter {

    private ImpressReporter() {
    }

    public static void report(String url) {
        TrackingRequest.send(url);
    }
}
