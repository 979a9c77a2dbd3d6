/*
 * Receives the request params together with either the response bytes or an error code.
 */
package com.solrorex.http;

import java.util.Map;

public interface ResponseCallback {
    void onSuccess(Map<String, Object> params, byte[] response);
    void onError(Map<String, Object> params, int errorCode);
}
