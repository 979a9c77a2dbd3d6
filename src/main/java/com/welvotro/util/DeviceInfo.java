/*
 * Static helpers that gather device and network facts: carrier data and identifiers from
 * TelephonyManager, a random installation UUID persisted in SharedPreferences together with its
 * MD5, the app's version name, and a network label. The UUID, its hash and the version name are
 * cached in static fields after the first successful lookup, so later calls ignore the Context
 * they are given. Most lookups catch failures and return a fallback (0, "", null or a fixed
 * string) instead of throwing.
 */
package com.welvotro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 网络，wifi 信息
 */
public class DeviceInfo {

	/**
	 * Filled by getVersionName and kept for the life of the process.
	 */
	private static String versionName;

	/**
	 * Filled lazily by getUuidMd5, which also fills uuid through getUuid when uuid is still empty.
	 */
	private static String uuidMd5;
	private static String uuid;

	/**
	 * 返回mcc
	 */
	public static int getMcc(Configuration configuration) {
		// 0 is returned whenever the try block throws, for example on a null configuration.
		int mcc = 0;
		try {
			// 将mcc扩展为3位
			mcc = Integer.parseInt(String.format("%03d", configuration.mcc));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mcc;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取手机的imei
	 */
	public static String getImei(Context context) {
		String ret = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Only SecurityException, which is thrown without the phone-state permission, is
			// caught. Both that failure and a null id become the empty string.
			ret = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return ret == null ? "" : ret;
	}

	public static String getSerialNumber() {
		String serial = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// SystemProperties is a hidden platform class reached by reflection. For a static
			// method the receiver passed to invoke is ignored. Any failure is swallowed and yields
			// null.
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ignored) {
		}
		return serial;
	}

	/**
	 * 获取手机的Imsi
	 */
	public static String getImsi(Context context) {
		String ret = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			ret = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return ret == null ? "" : ret;
	}

	public static String getUuid(Context context) {
		if (uuid == null) {
			SharedPreferences sp = context.getSharedPreferences("phone_info",
					Context.MODE_PRIVATE);
			// The first call reads the value stored under "uuid" in the "phone_info" preferences.
			// When there is none, a random UUID is created and written with apply, which saves in
			// the background. The value then stays in the static field.
			uuid = sp.getString("uuid", null);
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				sp.edit().putString("uuid", uuid).apply();
			}
		}

		return uuid;
	}

	public static String getUuidMd5(Context context) {

		if (TextUtils.isEmpty(uuidMd5)) {
			if (TextUtils.isEmpty(uuid)) {
				uuid = getUuid(context);
			}

			// The hash is computed only for a non-empty id, and the empty string is returned
			// instead of null.
			if (!TextUtils.isEmpty(uuid)) {
				uuidMd5 = Md5Util.md5Hex(uuid);
			}
		}

		return TextUtils.isEmpty(uuidMd5) ? "" : uuidMd5;
	}

	/**
	 * 获取app的版本号
	 */
	private static String getAppVersionName(Context context) {
		// This fallback stays only when the package lookup throws; a lookup that succeeds can
		// still yield null.
		String version = "1.0.0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取 appversionname
	 */
	public static String getVersionName(Context context) {
		if (versionName == null) {
			synchronized (DeviceInfo.class) {
				// A null result is not cached, so the lookup repeats on the next call.
				if (versionName == null) {
					versionName = getAppVersionName(context);
				}
			}
		}

		return versionName;
	}

	/**
	 * 获取网络运营商的名称
	 */
	public static String getNetworkOperatorName(Context context) {
		String ret;
		try {
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			ret = tm.getNetworkOperatorName();

		} catch (Exception e) {
			e.printStackTrace();
			// Failure is signalled by null here, not by the empty string.
			ret = null;
		}

		return ret;
	}

	/**
	 * 获取网络的类型信息
	 */
	public static String getNetworkType(Context context) {

		String networkType = "UNKNOWN";

		boolean wifiIsActive = false, mobileIsActive = false;
		NetworkInfo netinfo = getActiveNetworkInfo(context);
		if (netinfo != null) {
			switch (netinfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				mobileIsActive = true;
				break;
			case ConnectivityManager.TYPE_WIFI:
				wifiIsActive = true;
				break;
			default:
				break;
			}
		}

		// A Wi-Fi network wins over the mobile generation. Otherwise the TelephonyManager network
		// type maps to 2G, 3G or 4G, and every unlisted type maps to "UNKNOWN".
		if (wifiIsActive) {
			networkType = "wifi";
		} else {

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int type = tm.getNetworkType();
			switch (type) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkType = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkType = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				networkType = "UNKNOWN";
				break;
			default:
				networkType = "UNKNOWN";
				break;
			}
		}
		// The suffix decision uses NetworkUtil's active network, not the fallback lookup above.
		// Any state other than connected Wi-Fi appends "_" and the mobile extra info; for example,
		// LTE without extra info gives "4G_UNKONW".
		NetworkInfo localNetworkInfo = NetworkUtil.getActiveNetworkInfo(context);
		boolean wifiConnected = localNetworkInfo != null
				&& localNetworkInfo.isConnected()
				&& localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;

		if (!wifiConnected) {
			String proxy = getNetworkExtraInfo(context);
			return networkType + "_" + proxy;
		} else {
			return networkType;
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo online = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService("connectivity");

			if (cm == null) {
				return null;
			}
			online = cm.getActiveNetworkInfo();
			// When the active network is missing or not connected, the first connected entry of
			// getAllNetworkInfo is returned instead. When none is connected, the unconnected
			// active network, or null, is returned.
			if ((online == null) || (!(online.isConnected()))) {
				NetworkInfo[] list = cm.getAllNetworkInfo();
				if (list == null) {
					return null;
				}
				for (int i = 0; i < list.length; ++i) {
					if (list[i] == null) {
						continue;
					}
					if (!(list[i].isConnected())) {
						continue;
					}
					return list[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			online = null;
		}
		return online;
	}

	private static String getNetworkExtraInfo(Context context) {
		String ret = null;
		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo(TYPE_MOBILE) can return null on a device without mobile data. The
			// resulting NullPointerException is caught, and the fixed fallback string is returned.
			ret = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getExtraInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret == null ? "UNKONW" : ret;
	}

}
