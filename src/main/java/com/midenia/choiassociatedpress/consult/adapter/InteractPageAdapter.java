/*
 * Feeds a FragmentPagerAdapter from a caller-owned list of BaseScrollFragment pages, one page per
 * list entry, with the count falling to 0 when the list is null.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.midenia.choiassociatedpress.rolling.specialtopic.BaseScrollFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动页面Adapter
 */
public class InteractPageAdapter extends FragmentPagerAdapter {
    private List<BaseScrollFragment> fragments;
    private List<String> titles = new ArrayList<>();
    
    public InteractPageAdapter(FragmentManager fm, List<BaseScrollFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles =titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions at or past the count return null instead of throwing.
        return getCount() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
