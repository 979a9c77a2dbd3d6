/*
 * Sets a view's rotation at once, or animates the view to that rotation.
 */
package com.solrorex.animation;

import android.view.View;

public class RotateUtil {

    public static void setRotation(View view, float degrees) {
        view.setRotation(degrees);
    }

    /**
     * Turns the view to the angle with a short animation.
     */
    public static void rotateTo(View view, float degrees) {
        // Lasts 200 ms; the angle is absolute, so a second call with the same angle leaves the
        // view where it is.
        view.animate().rotation(degrees).setDuration(200L).start();
    }
}
