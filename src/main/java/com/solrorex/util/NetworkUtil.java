/*
 * Reports whether an active network exists and is connected; a null active network counts as
 * offline.
 */
package com.solrorex.util;

import android.content.Context;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = com.welvotro.util.NetworkUtil.getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
