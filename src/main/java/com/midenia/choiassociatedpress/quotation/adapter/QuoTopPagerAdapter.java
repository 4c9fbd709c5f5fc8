/*
 * Shows a fixed list of QuoTopPageItem views as ViewPager pages. Each page object is the view
 * itself: it is added to the container on instantiate and removed on destroy. A null list gives
 * zero pages.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.quotation.widget.QuoTopPageItem;

import java.util.List;

public class QuoTopPagerAdapter extends PagerAdapter {

    private List<QuoTopPageItem> pageItems;
    private boolean loop = false;

    public QuoTopPagerAdapter(List<QuoTopPageItem> pageItems) {
        this.pageItems = pageItems;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove a page before the pager adds
        // it again.
        container.addView(pageItems.get(position));
        return pageItems.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageItems != null ? pageItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The objects returned by instantiateItem are the views themselves, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
        return POSITION_NONE;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

}
