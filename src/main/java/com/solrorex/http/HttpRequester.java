/*
 * Sends a parameter map as an HTTP POST, either on the calling thread or through the thread pool,
 * and reports the status and response to a ResponseCallback. request turns the map into one of two
 * body forms. The first is a JSON envelope of id, client info, data and sign, compressed and
 * encrypted when key_need_crypt is true. The second is the raw fileContent text, which
 * key_need_crypt then only compresses. sendRequest writes the body and, for a 200 binary response,
 * decrypts and decompresses the reply. Every failure except bad arguments ends in onError with -1.
 */
package com.solrorex.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lizi.tools.LTJ2secureUtil;
import com.solrorex.LTApplication;
import com.solrorex.util.ChannelUtil;
import com.solrorex.util.CompressUtil;
import com.solrorex.util.ConfigUtil;
import com.solrorex.util.CryptUtil;
import com.solrorex.util.DeviceIdUtil;
import com.solrorex.util.HashUtil;
import com.solrorex.util.VersionUtil;
import com.solrorex.task.TaskThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

	private static final String BINARY_CONTENT_TYPE = "application/octet-stream";
	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	private static final Comparator<String> SORT_COMPARATOR = new StringComparator();
	/**
	 * These two keys must match the strings StatsReporter puts in its maps, since that class keeps
	 * its own copies.
	 */
	private static final String PARAM_PLAIN_TEXT = "plain_text";
	private static final String PARAM_NEED_CRYPT = "key_need_crypt";
	private static final String LOG_TAG = "LZHttpRequester";
    
	/**
	 * 异步执行POST请求
	 */
	public static void postAsync(String url, Map<String, Object> params,
			ResponseCallback callback) {
		// Hands a RequestTask to TaskThreadPool and returns without waiting.
		TaskThreadPool.getInstance().execute(new RequestTask(url, params, callback));
	}
	
	/**
	 * 发送请求并读取响应
	 */
    public static void postEncrypted(String url, Map<String, Object> params, ResponseCallback callback) {
		// Blocks the calling thread for the whole exchange, up to the 10 s connect timeout plus
		// the 10 s read timeout.
		request(url, "POST", params, true, callback);
    }
	
    /**
     * 发送请求, 不读取响应
     * */
    public static void postPlain(String url, Map<String, Object> params, ResponseCallback callback) {
		// Like postEncrypted, but the body of a 200 response is not read, so onSuccess gets null;
		// encryption depends on the map, not on which of the two is called.
		request(url, "POST", params, false, callback);
    }
    
    private static boolean isCollectUrl(String url) {
    	// A null or empty URL counts as not a collect URL; any URL containing /collect takes the
    	// collect-specific crypt path both ways.
    	return TextUtils.isEmpty(url) ? false : url.contains("/collect");
    }
    
    private static String buildUrl(String hostUrl) {
    	// Returns the URL unchanged.
    	return (hostUrl);
    }
    
    /**
     * 发送HTTP请求, 非200时返回-1
     * */
	private static HttpResult sendRequest(String hostUrl,
			String method, byte[] body, int contentType,
			boolean needCrypt,
			boolean responseNeeded) throws IOException {
		int httpResultCode = -1;
		byte[] responseBody = null;
		HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl(hostUrl)).openConnection();
		if (connection != null) {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Charset", "UTF-8");
			// With needCrypt the header is always form-urlencoded, even for a raw text body;
			// otherwise type 1 is JSON, type 2 is text, and any other value sets no Content-Type.
			if (needCrypt) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			} else {
				if (contentType == 1) {
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				} else if (contentType == 2){
					connection.setRequestProperty("Content-Type", "text/html; charset=utf-8");
				}
			}
			OutputStream outstream = connection.getOutputStream();
			outstream.write(body);
			outstream.flush();
			outstream.close();
			// HTTP response
			httpResultCode = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, skips the body and falls
			// through to the -1 result below, so callbacks never see the real status.
			if (httpResultCode == HttpURLConnection.HTTP_OK) {
				String responseType = connection.getContentType();
				if (responseNeeded) {
					DataInputStream instream = new DataInputStream(connection.getInputStream());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Reads 8 KB at a time until end of stream, so the whole response is held in
					// memory.
					byte[] bufferTemp = new byte[8192];
					int count;
					while ((count = instream.read(bufferTemp, 0, bufferTemp.length)) != -1) {
						baos.write(bufferTemp, 0, count);
					}
					instream.close();
					responseBody = baos.toByteArray();
					// Only an exact application/octet-stream type, with no parameters, is
					// decrypted and decompressed; any other type is returned as it arrived.
					if (BINARY_CONTENT_TYPE.equals(responseType)) {// 二进制
						// 解密
						if (isCollectUrl(hostUrl)) {
							if (ConfigUtil.isJavaCryptEnabled()) {
								responseBody = CryptUtil.decrypt(responseBody);
							} else {
								responseBody = LTJ2secureUtil.FH_Decrypt(responseBody);
							}
						} else {
							responseBody = CryptUtil.decrypt(responseBody);
						}
						// A null from decryption or decompression turns the 200 into -1 with a
						// null body, which request reports through onError.
						if (responseBody == null) {
							// 上报失败次数
							if (isCollectUrl(hostUrl)) {
								EventLogger.logDecryptFailed();
							}
							httpResultCode = -1;
						} else {
							// 解压
							responseBody = CompressUtil.decompress(responseBody);
							if (responseBody == null) {
								httpResultCode = -1;
							}
						}
					}
				}
				return new HttpResult(httpResultCode, responseBody);
			}
		}
        return new HttpResult(-1, null);
    } 
    
    static void request(String url, String method, Map<String, Object> params, boolean responseNeeded,
			ResponseCallback callback) {
        // Unlike every other failure, this one is thrown to the caller instead of going to
        // onError.
        if (TextUtils.isEmpty(url) || params == null) {
            throw new IllegalArgumentException("args can not be null or empty");
        }
        
        try {
			// Removed from the caller's map, so the flag appears in neither the JSON data nor the
			// signature; the map stays changed after the call.
			Object cryptObj = params.remove(PARAM_NEED_CRYPT);
			boolean needCrypt = false;
			if (cryptObj != null) {
				// A value that is not a Boolean throws ClassCastException, which the catch below
				// turns into onError -1.
				needCrypt = (Boolean) cryptObj;
			}
			// plain_text is only read, so it stays in the map.
			Boolean plainTextObj = (Boolean) params.get(PARAM_PLAIN_TEXT);
			byte[] body = null;
			int contentType = 1;
			if (plainTextObj != null && plainTextObj.booleanValue()) {// 添加post http头
				// In this form only the fileContent string is sent; every other entry is left out
				// of the body.
				String fileContent = (String) params.get("fileContent");
				// 上报文件采用raw post
				body = createPlainTextRequestBytes(url, fileContent, needCrypt);
				contentType = 2;
			} else {
				body = buildRequestBody(url, params, needCrypt);
			}
            // A null body means compression or encryption failed; it is counted for collect URLs
            // and reported as -1 without connecting.
            if (null == body) {
            	if(isCollectUrl(url)){
            		EventLogger.logCryptFailed();
            	}
                if (null != callback) {
                    callback.onError(params, -1);
                }
                return ;
            }
			HttpResult result = sendRequest(url, method, body, contentType, needCrypt, responseNeeded);
            // Callbacks run on whatever thread called request.
            if (null != callback) {
                if (result.code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(params, result.body);
                } else {
                    callback.onError(params, result.code);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(params, -1);
			}
		}
        
    }
    
	/*    
	 * 创建请求格式
	 */
    private static byte[] buildRequestBody(String url, Map<String, Object> params, boolean needCrypt) throws IOException, JSONException {
    	JSONObject json = new JSONObject();
        // The request id is the upper 64 bits of a random UUID.
        json.put("id", UUID.randomUUID().getMostSignificantBits());
        json.put("client", buildClientInfo());
        json.put("data", mapToJson(params));
        byte[] bytes = null;
        if (needCrypt) {// 添加加密信息
        	// The encrypted envelope carries an empty sign, and the whole JSON text is compressed
        	// before it is encrypted.
        	json.put("sign", "");
			byte[] compress = CompressUtil.compress(json.toString());
			// If compression fails, bytes stays null and request reports onError -1.
			if (compress != null) {
				if (isCollectUrl(url))
					bytes = ConfigUtil.isJavaCryptEnabled() ? CryptUtil.encrypt(compress)
							: LTJ2secureUtil.UP_crypt(compress);
				else
					bytes = CryptUtil.encrypt(compress);
			}
		} else {
			// Signed over the same map that fills data, after key_need_crypt has been taken out.
			json.put("sign", buildSign(params));
			// getBytes uses the default charset, which is UTF-8 on Android.
			bytes = json.toString().getBytes();
		}
        return bytes;
	}
	
	private static byte[] createPlainTextRequestBytes(String url, String body, boolean zip) {
		byte[] bytes;
		// A null or empty text gives a zero-length body, which is sent as is; only a failed
		// compression gives null.
		if (TextUtils.isEmpty(body))
			bytes = new byte[0];
		else {
			bytes = body.getBytes();
			if (zip) {
				bytes = CompressUtil.compress(bytes);
			}
			Log.d(LOG_TAG, "createPlainTextRequestBytes: " + bytes);
		}
		return bytes;
	}
    
    /*
     *  添加 params 到 json 中
     */
	private static JSONObject mapToJson(Map<String, Object> params) throws JSONException{
		JSONObject o = new JSONObject();
		for (Map.Entry<String, Object> entry: params.entrySet()) {
			Object value = entry.getValue();
			// A non-empty list must hold only JSONObjects, or the cast throws and the request ends
			// in onError -1; an empty list becomes an empty array through the second branch.
			if (value instanceof List) {
				List<JSONObject> tempJsonObjects = null;
				for (Object obj : (List)value) {
					if (tempJsonObjects == null) {
						tempJsonObjects = new ArrayList<JSONObject>(((List) value).size());
					}
					tempJsonObjects.add((JSONObject)obj);
				}
				if (tempJsonObjects != null && !tempJsonObjects.isEmpty()) {
					JSONArray array = new JSONArray(tempJsonObjects);
					o.put(entry.getKey(), array);
				} else {
					JSONArray array = new JSONArray((List)value);
					o.put(entry.getKey(), array);
				}
			} else {
				// JSONObject.put with a null value removes the key, so null entries are left out
				// of data.
				o.put(entry.getKey(), entry.getValue());
			}
		}
		return o;
	}

	/*
	 * 客户端信息
	 */
	private static JSONObject buildClientInfo() throws JSONException{
		// Device details sent in every JSON envelope: OS level, channel and product id under ex,
		// plus caller, version code and client uuid.
		JSONObject extra = new JSONObject();
		extra.put("osVersion", Build.VERSION.SDK_INT);
		extra.put("ch", ChannelUtil.getChannel(LTApplication.getAppContext()));// 渠道号
		extra.put("productId", "3001");
		
		JSONObject client = new JSONObject();
		client.put("caller", "secret.lz.client");
		client.put("versionCode", VersionUtil.getVersionCode(LTApplication.getAppContext()));
		client.put("uuid", DeviceIdUtil.getClientUuid(LTApplication.getAppContext()));
		client.put("ex", extra);
		
		return client;
		
	}
    
	/**
	 * 生成签名: 参数按 key=value 排序后拼接再哈希
	 */	
	private static String buildSign(Map<String, Object> params) {
		// Example: {b=2, a=[x, y]} gives the pairs b=2 and a=x,y. These are sorted with
		// SORT_COMPARATOR, joined between the caller prefix and SIGN_KEY, and hashed with MD5.
		Iterator it = params.entrySet().iterator();
		String[] paramsKVs = new String[params.size()];
		int i = 0;
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			Object v = pairs.getValue();
			if (v instanceof List) {
				StringBuilder sb = new StringBuilder();
				for (Object o : ((List) v)) {
					sb.append(o.toString() + ",");
				}
				if (sb.length() > 0)
					sb.setLength(sb.length() - 1);
				v = sb.toString();
			}
			paramsKVs[i++] = (String) pairs.getKey() + "=" + v;
		}
		Arrays.sort(paramsKVs, SORT_COMPARATOR);
		StringBuilder sb = new StringBuilder(paramsKVs.length * 20);
		sb.append("secret.lz.client");
		for (String pair : paramsKVs) {
			sb.append(pair);
		}
		sb.append(SIGN_KEY);
		return HashUtil.md5(sb.toString());
	}
    
}
