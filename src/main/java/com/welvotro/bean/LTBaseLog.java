/*
 * Builds the shared header of a stat log line from device, app and network values. Per-process
 * values sit in static fields that the first asyncInitial call fills and every log reuses. time,
 * channelId and mac belong to each instance and, together with the static net, are refreshed on
 * every call. asyncInitial must run before generateLog or geteratePrintLog, or fields that were
 * never filled print as null. Subclasses supply the log type and append their own pairs after the
 * header, which ends in the backtick separator.
 */
package com.welvotro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.welvotro.statlogger.channel.ChannelIdHelper;
import com.welvotro.util.DateUtil;
import com.welvotro.util.DeviceInfo;
import com.welvotro.util.Md5Util;

public abstract class LTBaseLog extends LTBaseStatics {
	private String time;
	private String channelId;
	private String mac;
	protected static final String DOT = "`";
	/**
	 * Fallback for null lookups, so the header prints an empty value instead of the text null.
	 */
	protected static final String NULL_STRING = "";
	private static final String PID = "3001";
	
	/**
	 * Static, so shared by all logs, and set only inside the productid-guarded block of
	 * asyncInitial.
	 */
	private static String countryCode;
	private static String prov;
	private static String ip;
	private static String isp;
	private static String productid;
	private static String appVersion;
	private static String uuid;
	
	private static String osVersion;
	private static String model;
	private static String imei;
	private static String uid;
	private static String imsi;
	private static String serialNumber;
	/**
	 * Static but rewritten on every asyncInitial, so a log printed later shows whichever call ran
	 * last.
	 */
	private static String net;
	private static final String TAG = LTBaseLog.class.getSimpleName();
	private static void getAppversion(Context activity){
		appVersion = DeviceInfo.getVersionName(activity);
		if (appVersion == null) {
			appVersion = NULL_STRING;
		}
	}
	private static void getCC(Context activity) {
		countryCode = DeviceInfo.getMcc(activity.getResources().getConfiguration()) + NULL_STRING;
		if (countryCode == null) {
			countryCode = NULL_STRING;
		}
	}
	private void getChannelId(Context activity){
		channelId = ChannelIdHelper.loadChannelId(activity);
	}
	private static void getIP() {
		ip = NULL_STRING;
	}
	private static void getISP(Context activity) {
		isp = DeviceInfo.getNetworkOperatorName(activity);
		if (isp == null) {
			isp = NULL_STRING;
		}
	}

	private static void getImei(Context activity) {
		imei = DeviceInfo.getImei(activity);
		if (imei == null) {
			imei = NULL_STRING;
		}
	}
	private static void getImsi(Context activity) {
		imsi = DeviceInfo.getImsi(activity);
		if (imsi == null) {
			imsi = NULL_STRING;
		}
	}
	private void getMac(Context activity) {
		// Nothing in this class gives mac another value, so after asyncInitial it is the empty
		// string.
		if(mac == null){
			mac = NULL_STRING;
		}
	}
	
	private static void getModel() {
		model = DeviceInfo.getModel();
		if (model == null) {
			model = NULL_STRING;
		}
	}
	private void getNetworkType(Context activity) {
		String tmp = DeviceInfo.getNetworkType(activity);
		if (tmp != null) {
			net = tmp;
		} else {
			net = NULL_STRING;
		}
	}
	private static void getProductId() {
		productid = PID;
	}
	private static void getProvince() {
		prov = NULL_STRING;
	}
	private static void getRom() {
		// Appending the empty string turns the SDK level into text, e.g. 30 becomes "30".
		osVersion = android.os.Build.VERSION.SDK_INT + NULL_STRING;
		if (osVersion == null) {
			osVersion = NULL_STRING;
		}		
	}
	

	private static void getSN() {
		serialNumber = DeviceInfo.getSerialNumber();	
		if(serialNumber == null){
			serialNumber = NULL_STRING;
		}
	}
	private void getTime() {
		this.time = DateUtil.formatDateTime(System.currentTimeMillis());
	}
	private static void getUID() {
		// imei and imsi are already non-null here, which is why getUID must run after getImei and
		// getImsi. If either is non-empty, uid is the MD5 hex of their concatenation; otherwise it
		// ends as empty.
		if (!TextUtils.isEmpty(imei) 
				|| !TextUtils.isEmpty(imsi)) {
			uid = Md5Util.md5Hex(imei + imsi);
		}
		
		if (uid == null) {
			uid = NULL_STRING;
		}
		
	}
	
	private static void getUUID(Context activity){
		uuid = DeviceInfo.getUuidMd5(activity);
		if (uuid == null) {
			uuid = NULL_STRING;
		}
	}
	@Override
	public void asyncInitial(Context activity) {
		// productid is the first value set inside this block, so it acts as a run-once guard and
		// later calls go straight to the per-call values.
		if(productid == null){
			getProductId();
			getAppversion(activity);
			getRom();
			getModel();
			getSN();
			getImei(activity);
			getImsi(activity);
			getUID();
			getUUID(activity);
			getCC(activity);
			getISP(activity);
			getProvince();
			getIP();
		}
		getTime();
		getNetworkType(activity);
		getChannelId(activity);
		getMac(activity);
	}
	
	public abstract String getLogType();

	/**
	 * Layout: the log type, then backtick-separated key=value pairs. Joins through tmpStr add
	 * nothing, so productid, time and ip run together. uuid, osVersion, appVersion, channelId and
	 * countryCode also run together, as do prov with isp and mac with serialNumber.
	 */
	@Override
	public StringBuilder generateLog() {
		StringBuilder generateLog = new StringBuilder();

		String tmpStr = NULL_STRING;		
		generateLog.append(tmpStr).append(getLogType())
				.append(DOT).append("productid=")
				.append(productid).append(tmpStr).append(time).append(tmpStr).append(ip).append(DOT).append("imei=")
				.append(imei).append(DOT).append("model=").append(model)
				.append(DOT).append("imsi=")
				.append(imsi).append(DOT).append("uid=")
				.append(uid).append(DOT).append("uuid=").append(uuid)
				.append(tmpStr).append(osVersion).append(tmpStr).append(appVersion).append(tmpStr).append(channelId).append(tmpStr)
				.append(countryCode).append(DOT).append("prov=").append(prov)
				.append(tmpStr).append(isp).append(DOT).append("net=")
				.append(net).append(DOT).append("mac=")
				.append(mac).append(tmpStr).append(serialNumber)
				.append(DOT);
		return generateLog;
	}

	/**
	 * Same fields and joins as generateLog but without the leading log type, which subclasses
	 * append after this header instead.
	 */
	@Override
	public StringBuilder geteratePrintLog() {
		StringBuilder generateLog = new StringBuilder();
		String tmpStr = NULL_STRING;
		
		generateLog.append("productid=").append(productid).append(tmpStr).append(time).append(tmpStr)
		.append(ip).append(DOT).append("imei=").append(imei).append(DOT)
		.append("model=").append(model).append(DOT).append("imsi=")
		.append(imsi).append(DOT).append("uid=").append(uid).append(DOT).append("uuid=")
		.append(uuid).append(tmpStr).append(osVersion).append(tmpStr)
		.append(appVersion).append(tmpStr).append(channelId).append(tmpStr)
		.append(countryCode).append(DOT).append("prov=").append(prov).append(tmpStr)
		.append(isp).append(DOT).append("net=").append(net).append(DOT)
		.append("mac=").append(mac).append(tmpStr)
		.append(serialNumber).append(DOT);
		return generateLog;
	}

}
