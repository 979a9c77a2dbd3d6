/*
 * Runnable that builds plain params from log and posts them to the stats URL, with
 * StatsReporter.instance as the callback.
 */
package com.solrorex.http;

import java.util.Map;

final class SendLogTask implements Runnable {

	final String log;

	SendLogTask(String log) {
		this.log = log;
	}

	@Override
	public void run() {
		Map params = StatsReporter.buildPlainParams(log);
		HttpRequester.postPlain(StatsReporter.buildStatsUrl(), params, StatsReporter.instance);
	}

}
