// Stand-in for the Facebook Audience Network ad server: the ads it fills with, by placement id,
// are read from standin/facebook_ads.json on the class path.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.StandInServer;

final class AdServer {
    private static JSONObject ads;

    private AdServer() {
    }

    /**
     * The first ad of the placement, or null when the placement has none (no fill).
     */
    static synchronized JSONObject fetch(String placementId) {
        if (ads == null) {
            ads = StandInServer.readJson("/standin/facebook_ads.json");
        }
        JSONArray list = ads.optJSONArray(placementId);
        return list == null ? null : list.optJSONObject(0);
    }

    static AdError noFill() {
        return new AdError(AdError.NO_FILL_ERROR_CODE, "No fill");
    }

    /**
     * Answers reach the listeners later, on the main looper, as the real SDK's do.
     */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
