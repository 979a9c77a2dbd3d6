package com.ucweb.union.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.ads.SdkUtils;

public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * The host app's package info, or null when it can't be read.
     */
    public static PackageInfo getPackageInfo() {
        Context context = SdkUtils.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
