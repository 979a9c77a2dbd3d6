/*
 * Holds the device's API level, read once when the class loads.
 */
package com.ucweb.union.base;

import android.os.Build;

public final class OsInfo {
    public static int osVersion = Build.VERSION.SDK_INT;

    private OsInfo() {
    }
}
