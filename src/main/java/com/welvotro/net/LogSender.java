/*
 * Queues a log string for upload. send only creates the lazy singleton and hands a SendTask to
 * SerialExecutor.post; the HTTP work happens later in sendNow, on whatever thread runs that task.
 * sendNow builds a signed collector URL and a parameter map and passes them to HttpPoster.post,
 * with an HttpRequester wrapping the caller's completion callback.
 */
package com.welvotro.net;

import android.content.Context;

import com.welvotro.bean.LTBaseLog;
import com.welvotro.scheduler.SerialExecutor;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;
import com.welvotro.util.DeviceInfo;
import com.welvotro.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogSender
implements ResponseCallback
{
	private List<LTBaseLog> logs = new ArrayList<LTBaseLog>();
	private static volatile LogSender instance = null;
	
	private LogSender()
	{
	}

	private static String buildUrl(Context context)
	{
		String formatString = "http://log-collector.example/collect?enc=aes&zip=gzip&app=%s&uuid=%s&vno=%s&chk=%s";
		String uuid = DeviceInfo.getUuidMd5(context);
		// vno is the current time in milliseconds, so every URL differs and the checksum changes
		// on each call.
		String vno = "" + System.currentTimeMillis();
		String appid = "APP_ID_PLACEHOLDER";
		// chk is the last 8 characters of the MD5 hex of appid, uuid, vno and a constant suffix,
		// joined in that order.
		String md5 = Md5Util.md5Hex(appid + uuid + vno + "CHECKSUM_SALT_PLACEHOLDER");
		return String.format(formatString, appid, uuid, vno, md5.substring(md5.length() - 8));
	}
	
	private static Map<String, Object> buildParams(String content)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// HttpPoster only reads "fileContent"; the other entries just travel in the map that is
		// handed back to the callbacks.
		map.put("fileContent", content);
		map.put("type", "flash_light");
		map.put("autoComplete", 1);
		map.put("key_need_crypt", true);
		return map;
	}

	private static void ensureInstance()
	{
		if (instance == null)
		{
			synchronized (LogSender.class)
			{
				if (instance == null)
					instance = new LogSender();
			}
		}
	}
	
	public static void send(Context context, String content, LTOnSendCompletedCallback callback)
	{
		ensureInstance();
		
		SerialExecutor.post(new SendTask(context, content, callback));
	}
	
	static void sendNow(Context context, String content, LTOnSendCompletedCallback callback)
	{
		HttpPoster.post(buildUrl(context), buildParams(content), new HttpRequester(callback));
	}
	
	@Override
	public final void onSuccess(Map<String, Object> map, byte[] result)
	{
	}
	
	@Override
	public final void onFailure(Map<String, Object> map, int errorCode)
	{
	}
}
