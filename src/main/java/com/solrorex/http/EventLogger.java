/*
 * Static helpers that each fill a SimpleEvent or DetailEvent with a fixed or computed action plus
 * the given fields, then pass it to EventSender.send. No state is kept between calls.
 * frequencyName and shakeModeName turn mode and screen-state integers into text labels, and
 * logSlipEvent routes modes through logTagEvent.
 */
package com.solrorex.http;

import com.solrorex.model.DetailEvent;
import com.solrorex.model.SimpleEvent;
import com.solrorex.report.EventSender;

import java.util.ArrayList;
import java.util.List;

public class EventLogger {

	public static void logPairEvent(String name, String value) {
		SimpleEvent e = new SimpleEvent();
		e.action = name;
		e.value = value;
		EventSender.send(e);
	}

	public static void logKeyEvent(String name, String key) {
		DetailEvent e = new DetailEvent();
		e.action = name;
		e.key = key;
		EventSender.send(e);
	}

	public static void logTagEvent(String action, String value) {
		SimpleEvent e = new SimpleEvent();
		e.action = action;
		e.value = value;
		EventSender.send(e);
	}

	public static void logFlagEvent(String action, String value) {
		SimpleEvent e = new SimpleEvent();
		e.action = action;
		e.value = value;
		EventSender.send(e);
	}

	/**
	 * The number itself becomes the action text through string concatenation, so 1.5 gives "1.5".
	 * The key is always "0".
	 */
	public static void logValue(double seconds) {
		DetailEvent me = new DetailEvent();
		me.action = seconds + "";
		me.key = "0";
		EventSender.send(me);
	}

	public static void logUpdateDialog(String label) {
		DetailEvent me = new DetailEvent();
		me.action = "update_dialog";
		me.label = label;
		EventSender.send(me);
	}

	public static void logStatus(boolean open) {
		DetailEvent me = new DetailEvent();
		me.action = open ? "open_status" : "close_status";
		EventSender.send(me);
	}

	public static void logStartClient() {
		DetailEvent me = new DetailEvent();
		me.action = "start_client";
		EventSender.send(me);
	}

	/**
	 * The label is the decimal text of value, so 250 becomes "250".
	 */
	public static void logInitSdk(long value) {
		DetailEvent me = new DetailEvent();
		me.action = "init_sdk";
		me.label = "" + value;
		EventSender.send(me);
	}

	public static void logMustInstall() {
		SimpleEvent e = new SimpleEvent();
		e.action = "must_install";
		EventSender.send(e);
	}

	public static void logMustInstallAppear(boolean shown) {
		DetailEvent me = new DetailEvent();
		me.action = shown ? "must_install_appear" : "must_install_disappear";
		EventSender.send(me);
	}

	/**
	 * The key comes from shakeModeName, so screenState 2 sends shake_open or shake_close with the
	 * key "black".
	 */
	public static void logShake(boolean open, int screenState) {
		DetailEvent me = new DetailEvent();
		me.action = open ? "shake_open" : "shake_close";
		me.key = shakeModeName(screenState);
		EventSender.send(me);
	}

	/**
	 * Joins the values into the label with a bar after each one, so [1.0, 2.5] gives "1.0|2.5|"
	 * and an empty list gives an empty label. A null list makes the ArrayList copy throw
	 * NullPointerException.
	 */
	public static void logShakeFrequency(List<Double> list) {
		ArrayList values = new ArrayList(list);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.size(); i++)
			builder.append(values.get(i)).append("|");

		DetailEvent event = new DetailEvent();
		event.action = "shake_frequency";
		event.label = builder.toString();
		EventSender.send(event);
	}

	/**
	 * Modes 0, 1, 3 and 4 map to 1min, 30s, flash and sos. Mode 2 and any unlisted value both
	 * yield "0", so the result cannot tell them apart.
	 */
	public static String frequencyName(int mode) {
		String s = "0";
		switch (mode) {
		default:
			break;

		case 0:
			s = "1min";
			break;

		case 1:
			s = "30s";
			break;

		case 2:
			s = "0";
			break;

		case 3:
			s = "flash";
			break;

		case 4:
			s = "sos";
			break;
		}
		return s;
	}

	/**
	 * Only 1 and 2 give lock and black. Value 3, like every other value, gives open.
	 */
	public static String shakeModeName(int screenState) {
		String s;
		switch (screenState) {
		default:
			s = "open";
			break;

		case 1:
			s = "lock";
			break;

		case 2:
			s = "black";
			break;

		case 3:
			s = "open";
			break;
		}
		return s;
	}

	/**
	 * Uses the same mode numbers as frequencyName and sends slip_ plus that name with a null
	 * value. Mode 2 and any unlisted mode send nothing.
	 */
	public static void logSlipEvent(int mode) {
		switch (mode) {
		case 0:
			logTagEvent("slip_1min", null);
			break;

		case 3:
			logTagEvent("slip_flash", null);
			break;

		case 4:
			logTagEvent("slip_sos", null);
			break;

		case 1:
			logTagEvent("slip_30s", null);
			break;
		}
	}

	public static void logCryptFailed() {
		DetailEvent me = new DetailEvent();
		me.action = "crypt_failed";
		EventSender.send(me);
	}

	public static void logDecryptFailed() {
		DetailEvent me = new DetailEvent();
		me.action = "decrypt_failed";
		EventSender.send(me);
	}

	public static void logAdStart(String key, String value) {
		DetailEvent me = new DetailEvent();
		me.action = "ad_start";
		me.value = value;
		me.key = key;
		EventSender.send(me);
	}

	public static void logAdSuccess(String key, String source, String url, String label) {
		DetailEvent me = new DetailEvent();
		me.action = "ad_success";
		me.label = label;
		me.value = url;
		me.key = key;
		me.source = source;
		EventSender.send(me);
	}

	/**
	 * errorCode is stored as text, so -1 becomes "-1". All other arguments are copied unchanged.
	 */
	public static void logAdFail(String key, String source, String value, String label,
			String errorMsg, int errorCode) {
		DetailEvent me = new DetailEvent();
		me.action = "ad_fail";
		me.value = value;
		me.key = key;
		me.source = source;
		me.label = label;
		me.errorMsg = errorMsg;
		me.errorCode = "" + errorCode;
		EventSender.send(me);
	}

	public static void logAdShow(String key, String source, String url, String label) {
		DetailEvent me = new DetailEvent();
		me.action = "ad_show";
		me.label = label;
		me.value = url;
		me.source = source;
		me.key = key;
		EventSender.send(me);
	}

	/**
	 * Click and close use SimpleEvent with value, source and extra, while the start, success, fail
	 * and show events use DetailEvent with a key.
	 */
	public static void logAdClick(String value, String source, String extra) {
		SimpleEvent e = new SimpleEvent();
		e.action = "ad_click";

		e.extra = extra;
		e.source = source;
		e.value = value;
		EventSender.send(e);
	}

	public static void logAdClose(String value, String source, String extra) {
		SimpleEvent e = new SimpleEvent();
		e.action = "ad_close";
		e.extra = extra;
		e.source = source;
		e.value = value;
		EventSender.send(e);
	}
}
