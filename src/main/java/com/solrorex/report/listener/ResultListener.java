/*
 * Callback for the outcome of a send: whether it succeeded, plus a numeric code.
 */
package com.solrorex.report.listener;

public interface ResultListener {

	void onResult(boolean success, int code);
}
