/*
 * Forwards stat data to LogSender: byte records become a String sent with the caller's completion
 * callback, while common stats send only the key, without a callback.
 */
package com.welvotro.controller;

import android.content.Context;

import com.welvotro.net.LogSender;
import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;
import com.welvotro.statlogger.sender.StatSender;

import java.io.InputStream;

public class LTStatsLogSender implements StatSender{

	@Override
	public void onStatCommonSend(String key, String value,
			boolean immediate) {
		LogSender.send(LTStatLogger.getContext(), key, null);
	}

	@Override
	public void onStatSend(Context context, byte[] dataStat,
			LTOnSendCompletedCallback callback) {
		
		String data = null;
		try {
			// Uses the platform default charset; if the copy runs out of memory, the callback
			// reports failure with 0 and nothing is sent.
			data = new String(dataStat);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onSendCompleted(false, 0);
			}
			return;
		}
		
		LogSender.send(context, data, callback);
	}

	@Deprecated
	public boolean onStatSend(Context context, InputStream stream,
			LTOnSendCompletedCallback callback) {
		return false;
	}

}
