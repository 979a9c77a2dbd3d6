/*
 * Adapts ResponseCallback to a ResultListener, reducing each HTTP outcome to a boolean.
 */
package com.solrorex.http;

import com.solrorex.report.listener.ResultListener;

import java.util.Map;

class ForwardingCallback implements ResponseCallback {

	final StatsReporter owner;
	final ResultListener listener;

	ForwardingCallback(StatsReporter owner, ResultListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Map<String, Object> params, byte[] response) {
		// Both paths pass 0 as the second argument and drop the params, body and error code. A
		// null listener skips the call.
		if (listener != null)
			listener.onResult(true, 0);
	}

	@Override
	public void onError(Map<String, Object> params, int errorCode) {
		if (listener != null)
			listener.onResult(false, 0);
	}
}
