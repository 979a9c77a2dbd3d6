/*
 * Runnable that delivers stored params and response bytes to the delegate of a CallbackDelegate
 * when it runs.
 */
package com.solrorex.http;

import java.util.Map;

class SuccessNotifier implements Runnable {
    
    final CallbackDelegate  owner;
    final Map               params;
    final byte[]            response;
    
    SuccessNotifier(CallbackDelegate owner, Map params, byte[] response) {
        this.owner = owner;
        this.params = params;
        this.response = response;
    }

    @Override
    public void run() {
        // The delegate is checked when the notifier runs, not when it is built, so a null delegate
        // at that point skips delivery.
        if (null != owner.delegate) {
            owner.delegate.onSuccess(params, response);
        }
    }
    
}
