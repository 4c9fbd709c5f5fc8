/*
 * Pager adapter that serves a fixed list of fragments and a parallel list of tab titles, both held
 * by reference from the caller.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StockStatePageAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    List<String> titles;

    /**
     * titles must have at least as many entries as fragments, or getPageTitle fails with an index
     * error for the extra pages.
     */
    public StockStatePageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only; a shorter title list is not checked here.
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
