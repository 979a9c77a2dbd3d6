/*
 * Each getter forwards in one line to the library's DeviceInfo, except getMacAddress and getIp,
 * which query WifiManager and the network interfaces themselves.
 */
package com.solrorex.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;

import com.welvotro.util.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network identifiers for the stats and update requests; most are those of
 * com.welvotro.util.DeviceInfo.
 */
public class DeviceIdUtil {

    public static String getModel() {
        return DeviceInfo.getModel();
    }

    public static String getSerialNumber() {
        return DeviceInfo.getSerialNumber();
    }

    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    public static String getImsi(Context context) {
        return DeviceInfo.getImsi(context);
    }

    public static String getUuid(Context context) {
        return DeviceInfo.getUuid(context);
    }

    /**
     * Returns the same value as getUuid.
     */
    public static String getClientUuid(Context context) {
        return DeviceInfo.getUuid(context);
    }

    /**
     * Differs from getUuid by using DeviceInfo's MD5 form of the id.
     */
    public static String getStatsUuid(Context context) {
        return DeviceInfo.getUuidMd5(context);
    }

    public static String getAppVersion(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static String getCountryCode(Configuration configuration) {
        // Whatever getMcc returns is rendered as text, so 310 becomes "310".
        return String.valueOf(DeviceInfo.getMcc(configuration));
    }

    public static String getIsp(Context context) {
        return DeviceInfo.getNetworkOperatorName(context);
    }

    /**
     * Returns the same value as getIsp.
     */
    public static String getCarrierName(Context context) {
        return DeviceInfo.getNetworkOperatorName(context);
    }

    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    /**
     * Returns the same value as getNetworkType.
     */
    public static String getNetworkName(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure while reading the Wi-Fi info, such as a missing service or missing
            // connection info, returns null.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first IPv4 address of this device that is not a loopback address, or "".
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are walked in the order the platform lists them, and the
            // first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // getNetworkInterfaces can return null when there are no interfaces; the resulting
            // exception lands here and "" is returned.
            e.printStackTrace();
        }
        return "";
    }
}
