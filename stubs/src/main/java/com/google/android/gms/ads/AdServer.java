// Stand-in for the Google Mobile Ads server: the ads it fills with, by ad unit id, are read from
// standin/google_ads.json on the class path.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

import stubs.server.StandInServer;

final class AdServer {
    private static JSONObject ads;

    private AdServer() {
    }

    /**
     * The first ad of the ad unit whose "type" is one of types (any type when none is given), or
     * null when there is none (no fill).
     */
    static synchronized JSONObject fetch(String adUnitId, String... types) {
        if (ads == null) {
            ads = StandInServer.readJson("/standin/google_ads.json");
        }
        JSONArray list = ads.optJSONArray(adUnitId);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject ad = list.optJSONObject(i);
            if (types.length == 0 || Arrays.asList(types).contains(ad.optString("type"))) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Answers reach the listeners later, on the main looper, as the real SDK's do.
     */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
