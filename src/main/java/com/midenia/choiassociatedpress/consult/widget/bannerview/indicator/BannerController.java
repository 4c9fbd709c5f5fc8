/*
 * Drives a banner: an inner PagerAdapter builds the ViewPager's pages from a BannerPagerAdapter,
 * and a page listener moves BannerIndicatorView's slide bar to each selected page. Auto-play is a
 * Runnable on the main-looper Handler that advances one page and posts itself again while playing
 * is set. setAdapter must come first, since notifyDataSetChanged and the turn step do nothing
 * without an adapter. onPause removes the pending turn but keeps playing, so onResume can restart
 * it.
 */
package com.midenia.choiassociatedpress.consult.widget.bannerview.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins a banner ViewPager and its BannerIndicatorView: shows the adapter's pages, keeps the
 * indicator on the current page, and turns the pages automatically while playing.
 */
public class BannerController {

    private final BannerIndicatorView indicatorView;
    private final ViewPager viewPager;
    private final boolean wrapContent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerIndicatorView2.BannerPagerAdapter adapter;
    /**
     * Milliseconds between turns. A new value takes effect from the next post.
     */
    private long interval = 3000L;
    private boolean playing;

    /**
     * The next page wraps around: with 3 pages, page 2 turns to 0. With one page or none, or after
     * stopping, the turn is not posted again, which ends the chain.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getPageCount();
            if (playing && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return adapter == null ? 0 : adapter.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This is only reached when getCount is above zero, which requires a non-null adapter.
            View page = adapter.getPageView(position, null, container);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Reporting every page as changed makes the ViewPager rebuild all of its pages on each
        // notifyDataSetChanged, so a changed page list always shows.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public BannerController(BannerIndicatorView indicatorView, ViewPager viewPager, boolean wrapContent) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        this.wrapContent = wrapContent;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the indicator follows the page here; the turn timer is left as it is.
                BannerController.this.indicatorView.setSelected(position);
            }
        });
    }

    public void setAdapter(BannerIndicatorView2.BannerPagerAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // The adapter is given this controller, so its owner can call notifyDataSetChanged
            // when the banner data changes.
            adapter.attach(this);
        }
        // The inner adapter is set even when adapter is null, which leaves the pager with no
        // pages.
        viewPager.setAdapter(pagerAdapter);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (adapter == null) {
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        // The tabs are rebuilt and the bar is placed on the pager's current page, which keeps the
        // indicator in step after the page list changes.
        indicatorView.setTabs(adapter);
        indicatorView.setSelected(viewPager.getCurrentItem());
    }

    public void setAutoScrollInterval(long millis) {
        interval = millis;
    }

    public void startAutoScroll() {
        startAutoPlay();
    }

    public void startAutoPlay() {
        // The pending turn is removed first, so repeated starts never run two chains at once.
        handler.removeCallbacks(turn);
        playing = true;
        handler.postDelayed(turn, interval);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(turn);
    }

    /** The screen (named by tag) is shown again: turning resumes if it was playing. */
    public void onResume(String tag) {
        // The chain resumes only if playing was still set; stopAutoPlay clears it, pause does not.
        if (playing) {
            startAutoPlay();
        }
    }

    /** The screen (named by tag) is hidden: turning pauses. */
    public void onPause(String tag) {
        // Unlike stopAutoPlay, this leaves playing set, so onResume can restart the turns.
        handler.removeCallbacks(turn);
    }
}
