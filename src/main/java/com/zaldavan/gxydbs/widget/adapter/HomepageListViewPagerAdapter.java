/*
 * Serves a fixed list of views to a ViewPager; when looping, one view backs several positions, so
 * instantiateItem moves it to the newest position and shownPositions records that owner, letting
 * destroyItem skip stale positions.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per view of the list. With loop set the pages repeat without end, page i showing view
 * i modulo the list size.
 */
public class HomepageListViewPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final boolean loop;
    private final Map<View, Integer> shownPositions = new HashMap<>();

    public HomepageListViewPagerAdapter(List<View> views, boolean loop) {
        this.views = views;
        this.loop = loop;
    }

    @Override
    public int getCount() {
        // An empty list never loops, so no page is asked for and the modulo below never divides by
        // zero.
        return loop && !views.isEmpty() ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 views, position 7 shows view 1.
        View view = views.get(position % views.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        shownPositions.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Integer shown = shownPositions.get(view);
        // Example: with 3 views, view 0 shown at 3 and then added again at 6 stays attached when
        // position 3 is destroyed.
        if (shown == null || shown == position) {
            container.removeView(view);
        }
    }
}
