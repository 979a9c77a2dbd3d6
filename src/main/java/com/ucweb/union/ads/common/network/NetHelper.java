/*
 * Reports the current connection as a short string.
 */
package com.ucweb.union.ads.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ucweb.union.ads.SdkUtils;

public final class NetHelper {
    private NetHelper() {
    }

    /**
     * "wifi", the mobile network's subtype (e.g. "LTE"), or "none" without a connection.
     */
    public static String getNetStatus() {
        // Reads SdkUtils.appContext, so this needs UnionAdsSdk.start to have run first.
        ConnectivityManager cm = (ConnectivityManager) SdkUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi reports its subtype name, which can be empty for
        // a network type without subtypes.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }
}
