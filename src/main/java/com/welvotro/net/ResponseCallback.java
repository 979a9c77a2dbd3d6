/*
 * Receives the outcome of an HttpPoster request together with the request map that was sent.
 */
package com.welvotro.net;

import java.util.Map;

public interface ResponseCallback
{
	void onSuccess(Map<String, Object> map, byte[] result);
	void onFailure(Map<String, Object> map, int errorCode);
}
