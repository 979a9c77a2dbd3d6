/*
 * Receives the sender's result on whatever thread reports it. It posts a CompletionRunnable
 * carrying this dispatcher, record, byte count and flag onto the serial executor, so result
 * handling stays in order with sending.
 */
package com.welvotro.statlogger.sender;

import com.welvotro.statlogger.channel.DataSource;

/**
 * 发送结果回调，结果处理交给SerialExecutor执行
 */
final class SendCompletedCallback implements LTOnSendCompletedCallback {
	final StatDispatcher dispatcher;
	final DataSource record;

	SendCompletedCallback(StatDispatcher statDispatcher,
			DataSource dataSource) {
		dispatcher = statDispatcher;
		record = dataSource;
	}

	@Override
	public final void onSendCompleted(boolean success, int sentBytes) {
        // send completed means onNext;
        dispatcher.executor.execute(new CompletionRunnable(this, sentBytes, success));
    }
}
