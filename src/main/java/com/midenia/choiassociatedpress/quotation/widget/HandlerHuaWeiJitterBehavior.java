/*
 * AppBarLayout behavior that uses reflection to put its own OverScroller into the mScroller field
 * two superclasses up, so it holds the same scroller the base class flings with. Whenever a nested
 * pre-scroll arrives, any fling still running on that scroller is aborted, and a non-touch nested
 * scroll is stopped once the bar's offset is 0. Touch events pass straight to the base class.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * 修复华为机型上 AppBarLayout 惯性滑动导致的抖动
 */
public class HandlerHuaWeiJitterBehavior extends AppBarLayout.Behavior {

    public HandlerHuaWeiJitterBehavior() {
        super();
    }

    public HandlerHuaWeiJitterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the scroller; with the no-argument one scroller stays
        // null and the checks in onNestedPreScroll skip it.
        initScroller(context);
    }

    private OverScroller scroller;
    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = new OverScroller(context);
            // If the field is missing or inaccessible the exception is dropped, leaving a scroller
            // the base class does not use, so aborting it has no effect on the bar.
            try {
                // 获得Behavior的父类的mScroller字段
                Field mScroller = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                // 赋值
                mScroller.set(this, scroller);
            } catch (Exception ignore) {
            }
        }
    }

   @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchEvent(parent,child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {

        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // Type TYPE_NON_TOUCH marks the fling phase; with the offset at 0 the target's nested
        // scroll is stopped before the base class handles the step.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0 ) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }


    public boolean handleTouchEvent(CoordinatorLayout parent, @NonNull final AppBarLayout layout,
                                     @NonNull MotionEvent ev) {


        ev.getActionMasked();
        // The event reaches the base behavior unchanged.
        return super.onTouchEvent(parent, layout, ev);
    }

}
