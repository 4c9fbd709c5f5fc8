/*
 * Serves a ViewPager its pages from a caller-supplied fragment list, looked up by position. The
 * list is kept by reference, and a missing list is treated as having no pages.
 */
package com.midenia.choiassociatedpress.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.midenia.choiassociatedpress.main.base.BaseFragment;

import java.util.List;

public class SubjectTalkAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public SubjectTalkAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager has no position to ask getItem for.
        return fragments != null ? fragments.size() : 0;
    }
}
