/*
 * Lays out one equal-width FrameLayout cell per banner page, each holding the adapter's tab view,
 * and moves a single SlideBar view into the selected cell. BannerController calls setTabs when the
 * pages change and setSelected when the page changes. The selected index is kept even when it
 * cannot be placed yet, so a later bar or tab set shows it.
 */
package com.midenia.choiassociatedpress.consult.widget.bannerview.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar.SlideBar;

/**
 * The row of tabs under a banner, one per page, with the slide bar on the selected one.
 */
public class BannerIndicatorView extends LinearLayout {

    private SlideBar scrollBar;
    private int selected;

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollBar(SlideBar bar) {
        // The old bar's view is taken out of its cell before the new bar replaces it.
        if (scrollBar != null && scrollBar.getSlideView().getParent() != null) {
            ((ViewGroup) scrollBar.getSlideView().getParent()).removeView(scrollBar.getSlideView());
        }
        scrollBar = bar;
        setSelected(selected);
    }

    /** Builds one tab per page from the adapter. */
    void setTabs(BannerIndicatorView2.BannerPagerAdapter adapter) {
        // The bar is detached before the cells are removed, so it can be added again to one of the
        // new cells.
        if (scrollBar != null && scrollBar.getSlideView().getParent() != null) {
            ((ViewGroup) scrollBar.getSlideView().getParent()).removeView(scrollBar.getSlideView());
        }
        removeAllViews();
        int count = adapter.getPageCount();
        for (int i = 0; i < count; i++) {
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(adapter.getTabView(i, null, cell), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A zero width with weight 1 gives every tab an equal share of the row.
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The stored position is clamped into the new tab range: selected 4 with 3 pages becomes
        // 2, and with no pages it becomes 0.
        setSelected(Math.min(selected, Math.max(count - 1, 0)));
    }

    void setSelected(int position) {
        selected = position;
        // The position is stored first, so a bar or tabs arriving later still land on it.
        // Out-of-range positions are not drawn.
        if (scrollBar == null || position >= getChildCount()) {
            return;
        }
        View bar = scrollBar.getSlideView();
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        // A bar height of zero or less fills the cell's height.
        int height = scrollBar.getHeight() > 0 ? scrollBar.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        ((FrameLayout) getChildAt(position)).addView(bar, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public int getSelected() {
        return selected;
    }
}
