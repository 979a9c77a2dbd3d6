/*
 * Converts dp to pixels for the app's display density.
 */
package com.solrorex.util;

import com.solrorex.LTApplication;

public class DensityUtil {

    public static int dpToPx(double dp) {
        float density = LTApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values, so 3 dp at density 1.5 gives 5 px.
        return (int) (dp * density + 0.5);
    }
}
