/*
 * Pager adapter whose pages have no content. Each page is a new blank View, added to the pager
 * when it is needed and removed when the pager drops it.
 */
package com.solrorex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager of count empty pages, one plain View each.
 */
public class ViewPagerAdapter extends PagerAdapter {
    final int count;

    public ViewPagerAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(container.getContext());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object made for a page and its view are the same instance, so identity is the test.
        return view == object;
    }
}
