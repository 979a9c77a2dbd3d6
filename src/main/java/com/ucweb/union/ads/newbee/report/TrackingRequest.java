/*
 * Fire-and-forget tracking: one background GET per non-empty URL. The response is ignored and
 * nothing is retried.
 */
package com.ucweb.union.ads.newbee.report;

import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.base.thread.ThreadPools;
import com.ucweb.union.net.Request;

/**
 * Calls one tracking URL of an ad (a GET) off the main thread. An empty URL is not called; a
 * failed call is dropped.
 */
class TrackingRequest implements Runnable {
    final String url;

    TrackingRequest(String url) {
        this.url = url;
    }

    static void send(String url) {
        // Null and "" are both skipped, so an ad without that URL sends nothing.
        if (!StringUtils.isEmpty(url)) {
            ThreadPools.background.execute(new TrackingRequest(url));
        }
    }

    @Override
    public void run() {
        try {
            // The response is dropped unread. Any exception is swallowed, so a failed call leaves
            // no trace.
            Request.newBuilder().url(url).build().execute();
        } catch (Exception ignored) {
        }
    }
}
