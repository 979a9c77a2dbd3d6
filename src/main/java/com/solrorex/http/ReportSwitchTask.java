/*
 * Runnable that asks the shared StatsReporter to flush its logs, passing on the inApp flag.
 */
package com.solrorex.http;

final class ReportSwitchTask implements Runnable {

	final boolean inApp;

	ReportSwitchTask(boolean inApp) {
		this.inApp = inApp;
	}

	@Override
	public void run() {
		StatsReporter.instance.flushLogs(inApp);
	}

}
