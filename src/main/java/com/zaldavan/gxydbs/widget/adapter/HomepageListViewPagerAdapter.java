package com.zaldavan.gxydbs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per view of the list. With loop set the pages repeat without end, page i showing view
 * i modulo the list size.
 */
public class HomepageListViewPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final boolean loop;

    public HomepageListViewPagerAdapter(List<View> views, boolean loop) {
        this.views = views;
        this.loop = loop;
    }

    @Override
    public int getCount() {
        return loop && !views.isEmpty() ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
