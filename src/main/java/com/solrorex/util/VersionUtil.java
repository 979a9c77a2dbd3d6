/*
 * Version and package lookups for this app and other packages, plus launching the system installer
 * for a downloaded APK.
 */
package com.solrorex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welvotro.sdk.loader.PackageInfoUtils;
import com.welvotro.util.DeviceInfo;

import java.io.File;

public class VersionUtil {

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return PackageInfoUtils.getVersionCode(context);
    }

    /**
     * Returns the installed package's info, or null when it is not installed.
     */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; a missing package throws NameNotFoundException,
            // which is caught here.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the info of the APK file at the path, or null when it is not a readable APK.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        // getPackageArchiveInfo itself returns null for a file it cannot parse, so no catch is
        // needed.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * Starts the system installer for the downloaded APK.
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        // A missing path or a directory is ignored without notice.
        if (!file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type makes the package installer the handler for this view intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required to start an Activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
