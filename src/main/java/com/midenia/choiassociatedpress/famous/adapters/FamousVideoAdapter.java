/*
 * Pages a view pager through a caller-built list of fragments, one page per element.
 */
package com.midenia.choiassociatedpress.famous.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FamousVideoAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so caller edits to the list change what getCount returns.
     */
    private ArrayList<Fragment> fragments;

    public FamousVideoAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
