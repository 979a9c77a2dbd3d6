/*
 * Runs on the dispatcher's serial executor and checks the active network. When connected it sends
 * the next queued record; otherwise it moves the whole pending queue to the disk store. Missing
 * network info counts as offline.
 */
package com.welvotro.statlogger.sender;

import android.net.NetworkInfo;

import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.util.NetworkUtil;

/**
 * 处理发送逻辑（执行在SerialExecutor下）
 * 
 * 
 */
final class SendRunnable implements Runnable {
	private StatDispatcher dispatcher;

	SendRunnable(StatDispatcher statDispatcher) {
		this.dispatcher = statDispatcher;
	}

	@Override
	public final void run() {
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(LTStatLogger.getContext());
		boolean enable = networkInfo != null && networkInfo.isConnected();
        if (enable) {
            dispatcher.sendNext();
        } else {
            dispatcher.flushQueueToDisk();
        }

	}
}
