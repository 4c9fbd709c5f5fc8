/*
 * Gives a ViewPager a swappable list of fragments. setFragments removes the old fragments
 * immediately, then swaps in the new list and notifies. POSITION_NONE makes the pager instantiate
 * every page again. The one-argument constructor leaves fragments null, so setFragments must come
 * before the pager asks for a count.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class QuotationPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public QuotationPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public QuotationPagerAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = frags;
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
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Running the removal before the swap stops FragmentPagerAdapter from finding an old fragment
     * under the same tag and reusing it in place of the new one.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fr : this.fragments) {
                ft.remove(fr);
            }
            ft.commitAllowingStateLoss();
            // Makes the removal take effect now, rather than later when the new pages are being
            // added.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
