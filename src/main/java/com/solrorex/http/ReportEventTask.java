/*
 * Runnable that normalises the common parameters of an event and then sends it, with the extra
 * parameters, through the shared StatsReporter.
 */
package com.solrorex.http;

import com.solrorex.model.ReportBase;

import java.util.Map;

final class ReportEventTask implements Runnable {

	final ReportBase event;
	final Map extParams;

	ReportEventTask(ReportBase event, Map extParams) {
		this.event = event;
		this.extParams = extParams;
	}

	@Override
	public void run() {
		event.correctCommonParams();// 统一correctCommonParams
		StatsReporter.instance.sendEvent(event, extParams);
	}

}
