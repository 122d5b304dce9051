/*
 * Exposes a caller-supplied fragment list to a view pager, mapping page n to fragments.get(n) and
 * the page count to the list size.
 */
package com.dalroro.healthy.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class IndexPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list change the pages and
     * count.
     */
    ArrayList<Fragment> fragments;

    public IndexPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
