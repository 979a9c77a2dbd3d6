package com.solrorex.http;

import com.solrorex.model.ReportBase;

import java.util.Map;

final class ReportEventTask implements Runnable {

	final ReportBase event;
	final Map extParams;

	ReportEventTask(ReportBase event, Map map) {
		this.event = event;
		this.extParams = map;
	}

	@Override
	public void run() {
		event.correctCommonParams();// 统一correctCommonParams
		StatsReporter.instance.sendEvent(event, extParams);
	}

}
