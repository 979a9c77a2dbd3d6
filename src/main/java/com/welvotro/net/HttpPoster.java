/*
 * Compresses a request's "fileContent" entry with gzip, puts a 16-byte length header in front of
 * it, encrypts the result through CryptoUtil and POSTs those bytes as an octet stream over
 * HttpURLConnection. The call blocks the thread it runs on. The result comes back through
 * ResponseCallback on that same thread: onSuccess with the whole response body on HTTP 200,
 * otherwise onFailure with the status code or -1.
 */
package com.welvotro.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welvotro.util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.Map;

public final class HttpPoster
{
	protected static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Comparator<String> comparator = new StringComparator();

	/**
	 * An empty url or a null map throws IllegalArgumentException before the try block, so that
	 * error reaches the caller and not the callback. Any exception inside the try is printed and
	 * reported as onFailure(map, -1).
	 */
	private static void doRequest(String url, String method, Map<String, Object> map, boolean hasBody, ResponseCallback callback)
	{
		if(TextUtils.isEmpty(url) || map == null)
			throw new IllegalArgumentException("args can not be null or empty");
		
		try {
			// A map with no "fileContent" sends nothing and falls through to onFailure(map, -1).
			if (null != map && null != map.get("fileContent"))
			{
				byte[] encrypted = null;
				byte[] encoded = CryptoUtil.gzipCompress(map.get("fileContent").toString());
				if (encoded != null)
				{
					// 16-byte header holding the payload length in its first 4 bytes, followed by the payload
					byte[] lengthBytes = CryptoUtil.intToBytes(encoded.length);
					// For a 100-byte gzip result the buffer is 116 bytes: bytes 0-3 hold the
					// length, bytes 4-15 stay zero and bytes 16-115 hold the compressed data.
					byte[] padded = new byte[16 + encoded.length];
					System.arraycopy(lengthBytes, 0, padded, 0, 4);
					System.arraycopy(encoded, 0, padded, 16, encoded.length);
					encrypted = CryptoUtil.aesEncrypt(padded, "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=");
				}
				
				// A null result from compression or encryption ends the call with error -1 before
				// any connection opens.
				if(encrypted == null)
				{
					if(callback != null)
						callback.onFailure(map, -1);
					return;
				}
				
				HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
				if(connection != null)
				{
					connection.setRequestMethod(method);
					// Both timeouts are 10 seconds, so a stalled server shows up as an exception
					// and therefore as onFailure(map, -1).
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Content-Type", "application/octet-stream; charset=utf-8");
					
					OutputStream outStream = connection.getOutputStream();
					outStream.write(encrypted);
					outStream.flush();
					outStream.close();
					
					int responseCode = connection.getResponseCode();
					if(responseCode == HttpURLConnection.HTTP_OK)
					{
						connection.getContentType();
						byte[] body;
						// post always passes hasBody true; with false the body stays null, and
						// even a 200 is reported as onFailure(map, 200).
						if(hasBody)
						{
							DataInputStream streamIn = new DataInputStream(connection.getInputStream());
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							byte[] buf = new byte[8192];
							while(true)
							{
								// Reads in 8 KB chunks until end of stream, so the whole response
								// is held in memory before the callback sees it.
								int len = streamIn.read(buf, 0, 8192);
								if(len == -1)
									break;
								stream.write(buf, 0, len);
							}
							streamIn.close();
							body = stream.toByteArray();
						}
						else
						{
							body = null;
						}
						
						if(callback != null && body != null)
						{
							callback.onSuccess(map, body);
							return;
						}
					}
					
					if(callback != null)
						callback.onFailure(map, responseCode);
				}
				
				return;
			}
			
			if(callback != null)
				callback.onFailure(map, -1);
		
		} catch (Exception e) {
			e.printStackTrace();
			if(callback != null)
				callback.onFailure(map, -1);
			
			return;
		}
	}
	
	public static void post(String url, Map<String, Object> map, ResponseCallback callback)
    {
        doRequest(url, "POST", map, true, callback);
    }
}
