/*
 * Runs BackendRequests on the shared background pool. Each task sends its request only when the
 * request reports its kept result as expired, then hands the reply or the network failure back to
 * the request. Finally it runs the caller's done callback.
 */
package com.ucweb.union.ads.common.backend;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.base.thread.ThreadPools;
import com.ucweb.union.net.NetException;
import com.ucweb.union.net.Request;

/**
 * Runs BackendRequests off the main thread: an expired one is sent and given its reply.
 */
public final class BackendExecutor {

    /**
     * @param done run after the request, sent or not, on the background thread
     */
    public void execute(BackendRequest request, Runnable done) {
        // Returns right away; requests keep no order beyond what the pool gives them.
        ThreadPools.background.execute(new BackendTask(request, done));
    }

    static final class BackendTask implements Runnable {
        final BackendRequest request;
        final Runnable done;

        BackendTask(BackendRequest request, Runnable done) {
            this.request = request;
            this.done = done;
        }

        @Override
        public void run() {
            // A request whose result has not expired is skipped, so done runs without any network
            // call.
            if (request.isExpired()) {
                SdkUtils.log("Backend", "[%s][%s] %s", request.getAdKey(), request.getAppId(), request.describe());
                Request httpRequest = request.buildRequest();
                try {
                    // Only NetException is caught here; the boolean that onResponse returns is
                    // ignored.
                    request.onResponse(httpRequest.execute());
                } catch (NetException e) {
                    request.onError(httpRequest, e);
                }
            }
            // Runs on both the sent and the skipped path, on the pool thread rather than the main
            // thread.
            done.run();
        }
    }
}
