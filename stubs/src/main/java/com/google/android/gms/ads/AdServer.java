// Stand-in for the Google Mobile Ads server: the ads it fills with, by ad unit id, are read from
// standin/google_ads.json on the class path.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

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
            ads = read("/standin/google_ads.json");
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

    private static JSONObject read(String resource) {
        try (InputStream in = AdServer.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }
}
