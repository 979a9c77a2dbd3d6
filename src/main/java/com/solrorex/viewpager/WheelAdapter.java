/*
 * PagerAdapter that shows an inner adapter's pages with one extra item at each end, so a pager can
 * wrap around.
 */
package com.solrorex.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solrorex.adapter.ViewPagerAdapter;

/**
 * Wraps an adapter into a wheel: item 0 is a copy of the last page and the item after the last
 * page a copy of the first, so item n + 1 shows page n.
 */
public class WheelAdapter extends PagerAdapter {
    final ViewPagerAdapter inner;

    public WheelAdapter(ViewPagerAdapter inner) {
        this.inner = inner;
    }

    @Override
    public int getCount() {
        // Adds two items, so three pages make five items.
        return inner.getCount() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int count = inner.getCount();
        // Maps a wheel position to a page. With three pages, item 0 gives (0 − 1 + 3) % 3 = 2, the
        // last page, and item 4 gives 6 % 3 = 0, the first. An empty inner adapter makes this
        // divide by zero.
        return inner.instantiateItem(container, (position - 1 + count) % count);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        inner.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return inner.isViewFromObject(view, object);
    }
}
