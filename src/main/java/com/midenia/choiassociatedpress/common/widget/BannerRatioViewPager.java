/*
 * A ViewPager with a 15 dp page margin and 15 dp side padding that is not clipped, so neighbouring
 * pages show at the edges. The height is fixed from the width, and the pager's scroller is swapped
 * for a BannerScroller.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.consult.widget.bannerview.viewpager.BannerScroller;

import java.lang.reflect.Field;

public class BannerRatioViewPager extends ViewPager {

    private int sidePadding;

    public BannerRatioViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerRatioViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPageMargin(DensityUtils.dpToPx(context, 15.0F));

        sidePadding = DensityUtils.dpToPx(context, 15.0F);
        setPadding(sidePadding, 0, sidePadding, 0);
        setClipToPadding(false);

        try {
            // Reflection replaces the private scroller field; if that fails, the stack trace is
            // printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // BaseBannerWidth : BaseBannerHeight = 22.9 : 10
        int newHeightMeasureSpec = getVisibility() == GONE ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY): MeasureSpec.makeMeasureSpec((int) (((MeasureSpec.getSize(widthMeasureSpec) - sidePadding * 2) / 2.29F)), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

}
