/*
 * Shows a short toast from a string resource using the application context, so no Activity is
 * needed.
 */
package com.solrorex.util;

import android.widget.Toast;

import com.solrorex.LTApplication;

public class ToastUtil {

    public static void show(int resId) {
        Toast.makeText(LTApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
