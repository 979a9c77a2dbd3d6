/*
 * Event log with the same fields, labels and order as the click log, written after the LTBaseLog
 * header, with "event" as its type text.
 */
package com.welvotro.bean;


public final class LTEventLog extends LTBaseLog {	
	/**
	 * An instance field here, unlike the static one in the click log, though nothing reassigns it.
	 */
	private String logtype = "event";
	public String action = NULL_STRING;
	public String resId = NULL_STRING;
	public String resName = NULL_STRING;
	public String module = NULL_STRING;
	public String resType = NULL_STRING;
	public String searchKeyword = NULL_STRING;
	public String position = NULL_STRING;
	public String page = NULL_STRING;
	public String clickTarget = NULL_STRING;
	public String frameTrac = NULL_STRING;
	public String packId = NULL_STRING;


	@Override
	public final String getLogType() {
		return logtype;
	}

	/**
	 * The header from super ends in a backtick, so the pairs follow directly. The last pair is
	 * labelled packId= where the click log writes pack_id=, and searchKeyword and frameTrac run
	 * together.
	 */
	@Override
	public final StringBuilder generateLog() {
		StringBuilder generateEventLog = super.generateLog();		
		
		generateEventLog.append("action=").append(action)
		.append(DOT).append("module=").append(module)
		.append(DOT).append("page=").append(page)
		.append(DOT).append("ck_url=").append(clickTarget)
		.append(DOT).append("resType=").append(resType)
		.append(DOT).append("position=").append(position)
		.append(DOT).append("app_id=").append(resId)
		.append(DOT).append("app_name=").append(resName)
		.append(DOT).append("keyword=").append(searchKeyword).append(NULL_STRING)
		.append(frameTrac).append(DOT).append("packId=").append(packId)
		.append(DOT);
		return generateEventLog;
	}

	/**
	 * The type text goes right after the print header, so the line reads ...`event`action=...
	 * through packId=...`.
	 */
	@Override
	public final StringBuilder geteratePrintLog() {
		StringBuilder printLog = super.geteratePrintLog();
		String tmpStr = NULL_STRING;
		
		printLog.append(tmpStr).append(logtype).append(DOT)
		.append("action=").append(action).append(DOT)
		.append("module=").append(module).append(DOT)
		.append("page=").append(page).append(DOT)
		.append("ck_url=").append(clickTarget).append(DOT)
		.append("resType=").append(resType).append(DOT)
		.append("position=").append(position).append(DOT)
		.append("app_id=").append(resId).append(DOT)
		.append("app_name=").append(resName).append(DOT)
		.append("keyword=").append(searchKeyword).append(tmpStr)
		.append(frameTrac).append(DOT).append("packId=")
		.append(packId).append(DOT);
		return printLog;
	}

}
