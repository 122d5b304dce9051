/*
 * A Scroller that is put into a ViewPager by reflection, so that every page scroll lasts a fixed,
 * settable time. Call initViewPagerScroll once on the pager. Both startScroll overloads then
 * replace any duration they are given with mScrollDuration, which setScrollDuration can change at
 * any time.
 */
package com.dalroro.basics.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager自定义滑动时间
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration = 1000;             // 滑动时长

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 通过反射的方式把ViewPager的滚动器设置成当前实例
     *
     * @param viewpager ViewPager
     */
    public void initViewPagerScroll(ViewPager viewpager) {
        try {
            // Reads ViewPager's private mScroller field; if the field cannot be found or set, the
            // error is printed and the pager keeps its own scroller.
            Field m = ViewPager.class.getDeclaredField("mScroller");
            m.setAccessible(true);
            m.set(viewpager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动时长 数值越小滑动越快
     *
     * @param duration int
     */
    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int x, int y, int dx, int dy) {
        super.startScroll(x, y, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is ignored, so a one-page swipe and a long jump both take
        // mScrollDuration, e.g. 1000 ms.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
