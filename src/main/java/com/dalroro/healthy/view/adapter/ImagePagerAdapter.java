/*
 * Backs a ViewPager with a list of prebuilt page views that are attached when shown and detached
 * when destroyed. A null list means zero pages. setViews replaces the list and notifies the pager,
 * and getItemPosition lets the pager drop pages that are no longer in it.
 */
package com.dalroro.healthy.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 大图浏览的页面适配器，每页是一个已经建好的View
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<View> views;

    public ImagePagerAdapter(List<View> views) {
        this.views = views;
    }

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the view itself, since instantiateItem returns the view as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A View can have only one parent, so a page still attached elsewhere is detached before
        // being added, or addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 删除某页后，已不在列表中的页返回POSITION_NONE，ViewPager会把它移除
     */
    @Override
    public int getItemPosition(Object object) {
        // Example: after page 1 of three is removed, the old page 2 reports index 1 and the
        // removed page reports POSITION_NONE.
        int index = views == null ? -1 : views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
