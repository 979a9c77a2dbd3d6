/*
 * Handles a finished send on the dispatcher's serial executor. The record's own callback hears the
 * result first. Then sending is cleared so sendNext can poll again. Success moves on to the next
 * record, while failure stores the record and flushes the queue to disk.
 */
package com.welvotro.statlogger.sender;

import android.util.Log;

import com.welvotro.statlogger.LTStatLogger;
import com.welvotro.statlogger.channel.DataSource;

/**
 * 结果回调业务逻辑（执行在SerialExecutor上）
 */
final class CompletionRunnable implements Runnable {
	private SendCompletedCallback sendCallback;
	private int sentBytes;
	private boolean success;

	CompletionRunnable(SendCompletedCallback callback, int sentBytes,
			boolean success) {
		this.sendCallback = callback;
		this.sentBytes = sentBytes;
		this.success = success;
	}

	@Override
	public final void run() {
		if (LTStatLogger.DEBUG) {
			// Logs sent bytes as a percentage of record size, e.g. 50 of 200 gives 25%.
			Log.w("PPStatSender",
                    "contanier size:" + sendCallback.record.getSize()
					+ "compress ratio:"
                    + (float) sentBytes / sendCallback.record.getSize()
							* 100.0F + "%");
		}
        DataSource record = sendCallback.record;

        LTOnSendCompletedCallback callback = record.getCallback();
        if (callback != null) {
            callback.onSendCompleted(success, 0);
        }

		if (success) {
			// 同步成功，继续下一条记录
            sendCallback.dispatcher.sending = false;
            sendCallback.dispatcher.sendNext();
		} else{
			// 同步失败
            sendCallback.dispatcher.sending = false;
			if (!success) {
                sendCallback.dispatcher.handleSendFailure(record);
			}
            sendCallback.dispatcher.flushQueueToDisk();
		}
	}
}
