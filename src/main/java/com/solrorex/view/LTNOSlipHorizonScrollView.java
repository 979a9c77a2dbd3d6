/*
 * Horizontal scroll view that handles no touches itself, so only calls such as scrollTo move it.
 */
package com.solrorex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that only the code scrolls: it ignores the user's drags and leaves taps
 * to its children.
 */
public class LTNOSlipHorizonScrollView extends HorizontalScrollView {

    public LTNOSlipHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets taps reach the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the event means drags never scroll this view, and the touch goes back up
        // to the parent.
        return false;
    }
}
