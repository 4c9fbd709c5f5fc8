/*
 * Supplies ViewPager pages straight from a caller-given fragment list: the page count is the list
 * size and each position returns the fragment at that index.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StockDetailPageAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public StockDetailPageAdapter(FragmentManager fm, List<Fragment> fragments) {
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
