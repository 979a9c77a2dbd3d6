/*
 * Wraps a ResponseCallback so each result is packed into a SuccessNotifier or FailureNotifier and
 * handed to LTApplication.post instead of being delivered inline.
 */
package com.solrorex.http;

import com.solrorex.LTApplication;

import java.util.Map;

class CallbackDelegate implements ResponseCallback {

    /**
     * The notifiers read this field when they run, and a null delegate turns both results into
     * no-ops.
     */
    ResponseCallback delegate;
    
    public CallbackDelegate(ResponseCallback delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void onSuccess(Map<String, Object> params, byte[] response) {
        LTApplication.post(new SuccessNotifier(this, params, response));
    }

    @Override
    public void onError(Map<String, Object> params, int errorCode) {
        LTApplication.post(new FailureNotifier(this, params, errorCode));
    }
    
}
