/*
 * Single lookup of the active network that tolerates a missing service; it neither falls back to
 * other networks nor checks that the result is connected.
 */
package com.welvotro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	/**
	 * The active network, or null when there is none.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
