/*
 * Runnable that POSTs params to url. It wraps callback in a CallbackDelegate, so results reach it
 * through LTApplication.post.
 */
package com.solrorex.http;

import java.util.Map;

final class RequestTask implements Runnable {

	final String url;
	final Map params;
	final ResponseCallback callback;
	
	RequestTask( String url, Map params, ResponseCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		HttpRequester.request(url, "POST", params, true, new CallbackDelegate(callback));
	}
	
}
