/*
 * Describes the host app: a lazy singleton that records class presence, uid and debug flag at
 * first use, plus static lookups for stats, package name and version. All of it reads
 * SdkUtils.appContext, which must be set before the first call.
 */
package com.ucweb.union.base.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ucweb.union.ads.SdkUtils;
import com.ucweb.union.ads.common.settings.CommonSettings;
import com.ucweb.union.base.util.PackageUtils;

/**
 * The host app as the SDK sees it.
 */
public final class AppInfo {
    private static AppInfo instance;

    /** Whether the Google / Facebook ad SDKs are in the app. */
    public final boolean admobEnabled;
    public final boolean facebookEnabled;
    public final int uid;
    public final boolean debuggable;

    private AppInfo() {
        ApplicationInfo info = SdkUtils.appContext.getApplicationInfo();
        // Class.forName also runs the named class's static initialiser when it is found.
        admobEnabled = hasClass("com.google.android.gms.ads.AdLoader");
        facebookEnabled = hasClass("com.facebook.ads.NativeAd");
        // The app's Linux user id.
        uid = info.uid;
        // True when the manifest flag bit is set.
        debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isStatEnabled() {
        // True unless CommonSettings marks stats as disabled.
        return !CommonSettings.getInstance().statsDisabled;
    }

    public static String getPackageName() {
        return SdkUtils.appContext.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = PackageUtils.getPackageInfo();
        // Null when the package info can't be read.
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = PackageUtils.getPackageInfo();
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }
}
