package com.midenia.choiassociatedpress.consult.widget.bannerview.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The banners' ViewPager scroller: page changes take DURATION ms, slower than ViewPager's own, so
 * that an automatic turn reads as a slide.
 */
public class BannerScroller extends Scroller {

    private static final int DURATION = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
