/*
 * Sends a request that carries a body and waits for it, turning the outcome into an UpdateResult;
 * sendAsync queues the same arguments as an UpdateTask on the shared ThreadPool instead. A 200
 * result holds the full reply bytes, and any other status gives a result with the code only.
 * Timeouts and other exceptions become error results rather than being thrown. As a
 * ResponseCallback it reports success or failure to an optional LTOnSendCompletedCallback, always
 * passing 0 as the second value.
 */
package com.welvotro.net;

import android.text.TextUtils;
import android.util.Log;

import com.welvotro.sdk.ISBuildConfig;
import com.welvotro.sdk.update.UpdateListener;
import com.welvotro.sdk.update.UpdateResult;
import com.welvotro.sdk.update.UpdateTask;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public final class HttpRequester
implements ResponseCallback
{
	/**
	 * Null when the public constructor is used; onSuccess and onFailure then do nothing.
	 */
	private LTOnSendCompletedCallback callback;
	
	public HttpRequester()
	{
	}
	
	HttpRequester(LTOnSendCompletedCallback callback)
	{
		this.callback = callback;
	}
	
	public static UpdateResult request(String url, byte[] data, String httpMethod, String contentType)
	{
		UpdateResult result = null;
		// A null or empty url, or null data, throws IllegalArgumentException instead of giving an
		// error result; an empty data array is still sent.
		if(!TextUtils.isEmpty(url) && data != null)
		{
			
			try
			{
				HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
				if(connection != null)
				{
					// The method is upper-cased, so "post" from post() becomes POST; a null
					// httpMethod throws NullPointerException here, and the generic catch below
					// turns it into an error result.
					connection.setRequestMethod(httpMethod.toUpperCase());
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Content-Type", contentType);
					
					OutputStream output = connection.getOutputStream();
					output.write(data);
					output.flush();
					output.close();
					
					// getResponseCode completes the exchange if needed and blocks until the status
					// line arrives.
					int responseCode = connection.getResponseCode();
					if(ISBuildConfig.DEBUG)
						Log.d("HttpRequester", "get http responseCode for : " + responseCode);
					
					byte[] resultBytes = null;
					// Every status other than 200, including other 2xx codes, gives a result
					// without a body.
					if(HttpURLConnection.HTTP_OK != responseCode)
					{
						result = new UpdateResult(responseCode, null);
					}
					else
					{
						connection.getContentType();
						DataInputStream stream = new DataInputStream(connection.getInputStream());
						ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						while(true)
						{
							// Each read takes at most 8192 bytes until end of stream; for example,
							// a 20000-byte body needs at least three reads (8192, 8192, 3616).
							int len = stream.read(buffer, 0, 8192);
							if(len == -1)
								break;
							bytestream.write(buffer, 0, len);
						}
						stream.close();
						resultBytes = bytestream.toByteArray();
						if(resultBytes == null)
							result = new UpdateResult(responseCode, null);
						else
							result = new UpdateResult(responseCode, resultBytes);
					}
				}
				else
					result = new UpdateResult(-3, null);
			}
			catch(SocketTimeoutException e)
			{
				e.printStackTrace();
				// A connect or read timeout (10 seconds each) maps to code -2, which keeps it
				// apart from other failures.
				result = new UpdateResult(-2, null);
			}catch(Exception e)
			{
				e.printStackTrace();
				// Any other exception, including an HTTP protocol or URL error, becomes a result
				// carrying only the exception's text.
				result = new UpdateResult(e.toString());
			}
			
			return result;
		}
		else
		{
			throw new IllegalArgumentException("bytes or url cannot be null");
		}
	}
	
	public static void post(String url, byte[] data, String contentType, UpdateListener listener)
	{
		// The lower-case method name is accepted because request() upper-cases it.
		sendAsync(url, data, "post", contentType, listener);
	}
	
	public static void sendAsync(String url, byte[] data, String httpMethod, String contentType, UpdateListener callback)
	{
		// The call returns at once; the UpdateTask runs on a pool thread and reports to the
		// listener it was given.
		com.welvotro.scheduler.ThreadPool.getInstance().submit(new UpdateTask(url, data, httpMethod, contentType, callback));
	}
	
	@Override
	public final void onSuccess(Map<String, Object> map, byte[] result)
	{
		// The reply bytes and the map are ignored; the callback only learns success, with a fixed
		// 0.
		if(callback != null)
			callback.onSendCompleted(true, 0);
	}
	
	@Override
	public final void onFailure(Map<String, Object> map, int errorCode)
	{
		// errorCode is not passed on; the callback always receives false with 0.
		if(callback != null)
			callback.onSendCompleted(false, 0);
	}
}
