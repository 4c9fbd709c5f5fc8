/*
 * Feeds a ViewPager from a list typed to TalkSortFragment, returning each entry by its position.
 * The stored reference is the caller's own list, and a null list counts as empty.
 */
package com.midenia.choiassociatedpress.talk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.midenia.choiassociatedpress.talk.fragments.TalkSortFragment;

import java.util.List;

public class TalkSortAdapter extends FragmentPagerAdapter {

    private List<TalkSortFragment> fragments;

    public TalkSortAdapter(FragmentManager fm, List<TalkSortFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields a count of zero, so getItem is never reached with a position.
        return fragments != null ? fragments.size() : 0;
    }
}
