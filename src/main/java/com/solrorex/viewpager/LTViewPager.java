/*
 * ViewPager whose smooth page changes can be capped in length by swapping in a CappedScroller;
 * scrollToItem is a plain alias of setCurrentItem.
 */
package com.solrorex.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * ViewPager whose smooth scrolls take at most a set time.
 */
public class LTViewPager extends ViewPager {

    public LTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager keeps its Scroller private, so a capped one is put in its place.
     */
    public void setFullPageSlideMaxTime(int ms) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            // The field is private in ViewPager, so access has to be forced before it can be set.
            field.setAccessible(true);
            field.set(this, new CappedScroller(getContext(), new DecelerateInterpolator(), ms));
        } catch (Exception e) {
            // If the field is not found, the pager keeps its own scroller and scrolls without a
            // cap.
            e.printStackTrace();
        }
    }

    public void scrollToItem(int item, boolean smooth) {
        setCurrentItem(item, smooth);
    }
}
