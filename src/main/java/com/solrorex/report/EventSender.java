/*
 * Sends a stats record asynchronously with no result listener, so the outcome is ignored.
 */
package com.solrorex.report;

import com.solrorex.http.StatsReporter;
import com.solrorex.model.ReportBase;

public class EventSender {

	public static void send(ReportBase e) {
		StatsReporter.sendEventAsync(e, null);
	}
}
