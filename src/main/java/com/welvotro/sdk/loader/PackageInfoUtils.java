/*
 * Thin helpers returning the app's own version name and version code.
 */
package com.welvotro.sdk.loader;

import android.content.Context;

import com.welvotro.util.DeviceInfo;

public final class PackageInfoUtils {

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    /**
     * The app's versionCode from the PackageManager, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Any failure, including a missing package, is printed and turned into 0, so callers
            // get 0 and never an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
