/*
 * Before every touch event, finds the nearest ViewPager ancestor and asks it not to intercept, so
 * swipes inside this list move the list instead of paging the outer ViewPager.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class DepthPagerRecyclerView extends RecyclerView {
    private final String TAG = "DepthPagerRecyclerView";

    public DepthPagerRecyclerView(Context context) {
        super(context);
    }

    public DepthPagerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DepthPagerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        //请求外层ViewPager不要拦截事件
        ViewParent parent = this;
        while (!((parent = parent.getParent()) instanceof ViewPager)) ;
        parent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(e);
    }
}
