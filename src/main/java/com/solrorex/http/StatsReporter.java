/*
 * Runs stats uploads one at a time on SerialExecutor, each sent to a newly signed collect URL. The
 * static Async methods create the shared instance if needed and queue a task. The instance methods
 * sendEvent, sendPlain and flushLogs build the parameter map and call HttpRequester. Events, plain
 * text and the log buffer go out as a raw fileContent body with key_need_crypt set. Crash maps
 * have no plain_text flag, so they become encrypted JSON envelopes.
 */
package com.solrorex.http;

import android.text.TextUtils;

import com.solrorex.LTApplication;
import com.solrorex.model.ReportBase;
import com.solrorex.model.ReportParams;
import com.solrorex.report.listener.ResultListener;
import com.solrorex.util.DeviceIdUtil;
import com.solrorex.util.HashUtil;
import com.solrorex.task.SerialExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsReporter implements ResponseCallback{

    /**
     * Records waiting to be flushed; flushLogs empties the list after every hand-off, whatever the
     * outcome.
     */
    private List<ReportParams> pendingLogs = new ArrayList<>();
    /**
     * volatile so the double-checked creation in ensureInstance makes a fully built object visible
     * to other threads.
     */
    static volatile StatsReporter instance;
    
    private StatsReporter() {
    	
    }

    private static void ensureInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null)
                    instance = new StatsReporter();
            }
        }
    }
    
    static String buildStatsUrl() {
        String uuid = DeviceIdUtil.getStatsUuid(LTApplication.getAppContext());
        // The current time in milliseconds is the vno, so each URL differs and its checksum is
        // computed again on every call.
        String vno = "" + System.currentTimeMillis();
        String chk = buildChecksum("APP_KEY_PLACEHOLDER", uuid, vno);
        String urlFormat = "http://applog.example/collect?zip=gzip&app=%s&uuid=%s&vno=%s&chk=%s";
		return String.format(urlFormat, "APP_KEY_PLACEHOLDER", uuid, vno, chk);
    }

    private static String buildChecksum(String appkey, String uuid, String vno) {
		String origin = appkey + uuid + vno + "CHECKSUM_SALT_PLACEHOLDER";
		String md5Str = HashUtil.md5(origin);
		// Keeps only the last 8 characters of the hash of appkey, uuid, vno and the salt, joined
		// in that order.
		return md5Str.substring(md5Str.length() - 8);
	}

    
    /*
     * 异步发送event
     */
	public static void sendEventAsync(ReportBase event, Map<String, Object> extParams) {
		ensureInstance();
		SerialExecutor.runSerially(new ReportEventTask(event, extParams));
	}
	
	/*
	 *  异步发送缓存的日志
	 */
	public static void flushLogsAsync(boolean inApp) {
		ensureInstance();
		SerialExecutor.runSerially(new ReportSwitchTask(inApp));
	}
	
	/*
	 * 异步发送 plain
	 */
	public static void sendPlainAsync(final String content, final ResultListener listener) {
		ensureInstance();
		SerialExecutor.runSerially(new ReportStringTask(content, listener));
	}
	
	 void sendPlain(final String content, final ResultListener listener) {
		Map<String, Object> params = buildPlainParams(content);
		// The outcome goes to a ForwardingCallback built with this reporter and the listener.
		HttpRequester.postEncrypted(buildStatsUrl(), params, new ForwardingCallback(this, listener));
	}
	 
	 void sendEvent(ReportBase event, Map<String, Object> extParams) {
		 // If extParams is given it is sent as is, and the event's own content is not used;
		 // otherwise the buildContent text is sent as a compressed raw body.
		 Map params = extParams == null ? buildPlainParams(event.buildContent().toString()) :
			 		extParams;
		 
		 // Blocks until the response is read; the callbacks of this class are empty, so the
		 // outcome is dropped.
		 HttpRequester.postEncrypted(buildStatsUrl(), params, this);
	 }
	 
	 void flushLogs(boolean inApp) {
		 StringBuffer logStr = new StringBuffer();
		 // Each record becomes one line; an empty list gives an empty string, which is still
		 // handed off.
		 for (ReportParams record: pendingLogs) {
			 logStr.append(record.toFullString()).append("\n");
		 }
		 // In-app, the text goes to the application's stat logger instead of being posted.
		 if (inApp) {
			 LTApplication.getInstance().sendLogStat(logStr.toString());
			 pendingLogs.clear();
		 } else {
			Map params = buildPlainParams(logStr.toString());
			// postPlain does not read the response body.
			HttpRequester.postPlain(buildStatsUrl(), params, this);
			pendingLogs.clear();
		 }
	 }
	 
	 public static void sendLogAsync(final String log) {
		// Null or empty logs are dropped before any task is queued.
		if (!TextUtils.isEmpty(log)) {
			ensureInstance();
			SerialExecutor.runSerially(new SendLogTask(log));
		}
	 }
	 
	 /**
	  * 将纯文本内容装载到params中
	  */
	 static Map<String, Object> buildPlainParams(String content) {
		Map<String, Object> result = new HashMap<String, Object>();
		// plain_text selects the raw body form in HttpRequester, and key_need_crypt makes that
		// body compressed.
		result.put("fileContent", content);
		result.put(PARAM_PLAIN_TEXT, true);
		result.put(PARAM_NEED_CRYPT, true);
		return result;
	}
	 
	static final String PARAM_PLAIN_TEXT = "plain_text";
	private static final String PARAM_NEED_CRYPT = "key_need_crypt";

	public static Map<String, Object> buildCrashParams(String content) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("fileContent", content);
		// With no plain_text flag, HttpRequester puts fileContent and type into the JSON envelope
		// and compresses and encrypts it.
		result.put("type", "flash_light_crash");
		result.put(PARAM_NEED_CRYPT, true);
		return result;
	}

	/**
	 * Both callbacks are empty, so the results of sendEvent and flushLogs are ignored.
	 */
	@Override
	public void onSuccess(Map<String, Object> params, byte[] response) {
		
	}

	@Override
	public void onError(Map<String, Object> params, int errorCode) {
		
	}

}
