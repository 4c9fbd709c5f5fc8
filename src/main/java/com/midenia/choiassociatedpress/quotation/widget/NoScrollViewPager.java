/*
 * A ViewPager whose swiping can be switched off and whose one-argument page changes jump without
 * animation. While noScroll is true, both touch handlers return false, so drags neither turn pages
 * nor get taken from child views, yet setCurrentItem still changes the page. setPosition stores a
 * page that is selected once, right after the pager's saved state has been restored.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewpager,防止页面的滑动
 */

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true;
    /**
     * -1 means no page is pending; a value of 0 or more is applied by the next
     * onRestoreInstanceState and then reset to -1.
     */
    private int position = -1;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);

    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (position >= 0) {
            //切换页面
            setCurrentItem(position);
            position = -1;
        }
    }

    public void setPosition(int currentPosition) {
        position = currentPosition;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false, so one-argument calls jump straight to the page.
        super.setCurrentItem(item, false);
    }
}
