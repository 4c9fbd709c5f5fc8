/*
 * Gives a ViewPager a swappable list of fragments and records, for each position, the tag
 * FragmentPagerAdapter assigns to it, so callers can look up a page's fragment by tag.
 * setFragments removes the old fragments right away, swaps in the list and notifies the pager.
 * POSITION_NONE then makes every page be instantiated again. The one-argument constructor leaves
 * fragments null, so setFragments must run before the pager asks for a count.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class QuotationDetailPagerAdapter extends FragmentPagerAdapter {
    /**
     * Indexed by position; entries stay null for positions not yet instantiated.
     */
    public List<String> tags;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public QuotationDetailPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        tags = new ArrayList<>();
    }

    public QuotationDetailPagerAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = frags;
        tags = new ArrayList<>();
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
     * Old fragments are removed and the removal is executed at once, before the swap; otherwise
     * the pager would find the old fragment under the same tag and reuse it.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fr : this.fragments) {
                ft.remove(fr);
            }
            // commitAllowingStateLoss lets this run after the activity has saved state, and the
            // removal is then not kept in the saved state.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    private String makeFragmentTag(int containerId, int id) {
        // Matches the tag format FragmentPagerAdapter uses: container id 7 and item id 2 give
        // "android:switcher:7:2".
        return "android:switcher:" + containerId + ":" + id;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId is not overridden, so the id is the position itself.
        String tag = makeFragmentTag(container.getId(),(int) getItemId(position));
        // Pads the list as needed and stores the tag at position, replacing any earlier entry.
        while (tags.size() <= position) {
            tags.add(null);
        }
        tags.set(position, tag);
        return super.instantiateItem(container, position);
    }
}
