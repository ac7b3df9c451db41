/*
 * Pages through a fixed list of views, and in Loop mode reports Integer.MAX_VALUE pages and maps
 * each position back onto the list by remainder so swiping wraps around. The same View objects are
 * moved between parents instead of recreated, destroyItem leaves them in place, and
 * getItemPosition makes the pager re-instantiate every page on a data change.
 */
package com.rentafen.android.uicomponent.loopviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class LoopViewAdapter extends PagerAdapter {

    private List<View> views;
    private ViewType viewType;

    public enum ViewType {
        Normal,
        Loop
    }

    @Override
    public int getCount() {
        int count = 0;
        switch (viewType) {
            case Loop:
                count = Integer.MAX_VALUE;
                break;
            case Normal:
                if (views != null) {
                    count = views.size();
                }
                break;
        }
        return count;
    }

    public LoopViewAdapter(List<View> views, ViewType viewType) {
        this.views = views;
        this.viewType = viewType;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 with three views gives index 1; the negative check adds the size back if a
        // remainder comes out below zero.
        int index = position % views.size();
        if (index < 0) {
            index = index + views.size();
        }
        View view = views.get(index);

        ViewParent viewParent = view.getParent();

        // A view can have only one parent, so it is detached from wherever it last sat before
        // being added here.
        if (viewParent != null) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
