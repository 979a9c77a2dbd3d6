/*
 * Runnable that carries a context, log content and completion callback from LogSender.send to the
 * thread that runs it. There, run passes them unchanged to LogSender.sendNow.
 */
package com.welvotro.net;

import android.content.Context;

import com.welvotro.statlogger.sender.LTOnSendCompletedCallback;

final class SendTask
implements Runnable
{
	private Context context;
	private String content;
	private LTOnSendCompletedCallback callback;
	
	SendTask(Context context, String content, LTOnSendCompletedCallback callback)
	{
		this.context = context;
		this.content = content;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		LogSender.sendNow(context, content, callback);
	}
}
