/*
 * Runnable that passes a plain string and an optional result listener to sendPlain on the shared
 * StatsReporter.
 */
package com.solrorex.http;

import com.solrorex.report.listener.ResultListener;

final class ReportStringTask implements Runnable {

	final String content;
	final ResultListener listener;

	ReportStringTask(String content, ResultListener listener) {
		this.content = content;
		this.listener = listener;
	}

	@Override
	public void run() {
		StatsReporter.instance.sendPlain(content, listener);
	}
}
