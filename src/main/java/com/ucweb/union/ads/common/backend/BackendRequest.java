/*
 * The contract a BackendExecutor drives. isExpired decides whether to send, buildRequest makes the
 * HTTP request, and onResponse or onError then gets the outcome. getAdKey, getAppId and describe
 * feed only the executor's log line.
 */
package com.ucweb.union.ads.common.backend;

import com.ucweb.union.net.NetException;
import com.ucweb.union.net.NetResponse;
import com.ucweb.union.net.Request;

/**
 * A request to one of the SDK's servers whose result is kept until it expires.
 */
public interface BackendRequest {
    String getAdKey();

    String getAppId();

    boolean isExpired();

    Request buildRequest();

    /**
     * @return whether the reply was taken
     */
    boolean onResponse(NetResponse response);

    /**
     * Receives the request that failed when sending it threw NetException.
     */
    void onError(Request request, NetException error);

    String describe();
}
