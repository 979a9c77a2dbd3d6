/*
 * Runnable that delivers a stored error code to the current delegate of a CallbackDelegate when it
 * runs.
 */
package com.solrorex.http;

import java.util.Map;

class FailureNotifier implements Runnable {
    
    final CallbackDelegate  owner;
    final Map               params;
    final int               errorCode;
    
    FailureNotifier(CallbackDelegate owner, Map params, int errorCode) {
        this.owner = owner;
        this.params = params;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The delegate is read at run time, so if it is null then, the call is skipped.
        if (null != owner.delegate) {
            owner.delegate.onError(params, errorCode);
        }
    }
    
}
