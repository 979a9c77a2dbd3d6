/*
 * Keeps the mode wheel, the indicator row and the saved settings in step while the user pages.
 * Scroll offsets move the row smoothly. Selecting a real item saves the mode and schedules it.
 * When scrolling stops, the wheel jumps off a copy item to the real one.
 */
package com.solrorex.fragment;

import android.support.v4.view.ViewPager;

import com.solrorex.http.EventLogger;

/**
 * Follows the mode wheel. Item n + 1 shows mode n; the first and last items are copies of the
 * last and first modes, and once a scroll settles on a copy the wheel jumps to the real item.
 * Selecting a real item saves its mode and applies it; the indicator row scrolls along.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TorchFragment owner;
    /**
     * Set when a drag starts and cleared once the pager is idle, so only user swipes, not moves
     * made in code, log a slip event.
     */
    boolean dragged;

    PageChangeListener(TorchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Mode n is centred in the row when it is scrolled by n indicator widths.
        owner.containerScroll.scrollTo((int) ((position - 1 + positionOffset) * owner.getItemWidth()), 0);
    }

    @Override
    public void onPageSelected(int position) {
        int last = owner.wheelPager.getAdapter().getCount() - 1;
        // Landing on a copy item does nothing here; the jump at idle then selects the real item,
        // which comes back through this method.
        if (position == 0 || position == last) {
            return;
        }
        int mode = owner.getPreviousMode(position);
        owner.savedPosition = mode;
        owner.lastMode = mode;
        owner.settings.setSelectedMode(mode);
        owner.settings.save();
        if (dragged) {
            EventLogger.logSlipEvent(mode);
        }
        owner.scheduleSelect(mode);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragged = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            int item = owner.wheelPager.getCurrentItem();
            int last = owner.wheelPager.getAdapter().getCount() - 1;
            if (item == 0) {
                // Example: with 5 items, item 0 (copy of the last mode) jumps to 3 and item 4
                // jumps to 1; false skips the animation, so the jump is not seen.
                owner.wheelPager.setCurrentItem(last - 1, false);
            } else if (item == last) {
                owner.wheelPager.setCurrentItem(1, false);
            }
            dragged = false;
        }
    }
}
