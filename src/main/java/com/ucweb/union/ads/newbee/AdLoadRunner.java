/*
 * A load starts on a background-pool thread, which builds and sends the loader's request and
 * parses the body. Every outcome is then posted to the main thread as exactly one runnable:
 * ResponseRunnable for a parsed array, ErrorRunnable otherwise. All three runnables reach the
 * loader through the runner's adLoader field. So buildRequest is the only loader step that runs
 * off the main thread, and onResponse, onComplete and onError always run on it.
 */
package com.ucweb.union.ads.newbee;

import com.welvotro.sdk.ads.AdError;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.base.thread.ThreadPools;
import com.ucweb.union.net.NetResponse;

import org.json.JSONArray;

/**
 * Runs one NewbeeAdLoader: the request is built and sent off the main thread, and the reply (a
 * JSON array of ads, [] when there is no fill) goes back to the loader on the main thread. A
 * failed send is error 1000, a reply that is not a JSON array or is rejected is error 2000.
 */
public final class AdLoadRunner {

    final NewbeeAdLoader adLoader;

    public AdLoadRunner(NewbeeAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public void load() {
        // Each call sends a new request. Nothing here stops two loads from running at once.
        ThreadPools.background.execute(new SendRunnable(this));
    }
}

class SendRunnable implements Runnable {
    final AdLoadRunner owner;

    SendRunnable(AdLoadRunner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String body;
        try {
            // buildRequest runs here, on the background thread, so it must not touch views.
            NetResponse response = owner.adLoader.buildRequest().execute();
            // A reply that is not successful ends as 2000 without its body being read.
            if (!response.isSuccessful()) {
                MainHandler.post(new ErrorRunnable(owner, new AdError(2000, "Server error")));
                return;
            }
            // The body is read inside the try, so an exception while reading it counts as a
            // network error (1000), not a bad response.
            body = response.body.string();
        } catch (Exception e) {
            MainHandler.post(new ErrorRunnable(owner, new AdError(1000, "Network error: " + e.getMessage())));
            return;
        }
        try {
            // The array is parsed here, before posting. An object reply such as {} throws and ends
            // as 2000 "Bad response".
            MainHandler.post(new ResponseRunnable(owner, new JSONArray(body)));
        } catch (Exception e) {
            MainHandler.post(new ErrorRunnable(owner, new AdError(2000, "Bad response: " + e.getMessage())));
        }
    }
}

class ResponseRunnable implements Runnable {
    final AdLoadRunner owner;
    final JSONArray ads;

    ResponseRunnable(AdLoadRunner owner, JSONArray ads) {
        this.owner = owner;
        this.ads = ads;
    }

    @Override
    public void run() {
        // onComplete runs only when onResponse accepts the array. Returning false turns an array
        // that parsed into error 2000.
        if (owner.adLoader.onResponse(ads)) {
            owner.adLoader.onComplete();
        } else {
            owner.adLoader.onError(new AdError(2000, "Response rejected"));
        }
    }
}

class ErrorRunnable implements Runnable {
    final AdLoadRunner owner;
    final AdError error;

    ErrorRunnable(AdLoadRunner owner, AdError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.adLoader.onError(error);
    }
}
