package com.solrorex.http;

import com.solrorex.report.listener.ResultListener;

final class ReportStringTask implements Runnable {

	final String s;
	final ResultListener listener;

	ReportStringTask(String s, ResultListener listener) {
		this.s = s;
		this.listener = listener;
	}

	@Override
	public void run() {
		StatsReporter.instance.sendPlain(s, listener);
	}
}
