/*
 * Reads the host app's package info through SdkUtils.appContext and caches it.
 */
package com.ucweb.union.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.ads.SdkUtils;

public final class PackageUtils {
    private PackageUtils() {
    }

    private static PackageInfo info;

    /**
     * The host app's package info, read once, or null when it can't be read.
     */
    public static synchronized PackageInfo getPackageInfo() {
        // Only a successful read is cached, so after a failure the next call tries again.
        if (info == null) {
            Context context = SdkUtils.appContext;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Returns null without setting info, so the null stays uncached.
                return null;
            }
        }
        return info;
    }
}
