/*
 * The callback contract of a load. The runner calls buildRequest once per load, then either
 * onResponse and onComplete, or onError.
 */
package com.ucweb.union.ads.newbee;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.net.Request;

import org.json.JSONArray;

/**
 * The steps of one ad load that AdLoadRunner runs: buildRequest off the main thread; then, on the
 * main thread, onResponse with the reply's JSON array followed by onComplete, or onError.
 */
public interface NewbeeAdLoader {

    /**
     * Called on a background thread.
     */
    Request buildRequest();

    void onError(AdError error);

    /**
     * Returns false to reject the reply, which then ends in onError instead of onComplete.
     */
    boolean onResponse(JSONArray ads);

    /**
     * Runs only after onResponse has returned true for the same reply.
     */
    void onComplete();
}
