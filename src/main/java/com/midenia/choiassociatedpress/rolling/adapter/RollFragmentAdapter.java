package com.midenia.choiassociatedpress.rolling.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RollFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public RollFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = getItem(position);
        Bundle bundle = fragment.getArguments();
        // FragmentPagerAdapter builds the fragment tag it looks up from this id. Fragments that
        // carry an "id" argument keep their tag when positions shift, and the rest fall back to
        // their position.
        return bundle == null ? position : bundle.getInt("id", position);
    }
}
