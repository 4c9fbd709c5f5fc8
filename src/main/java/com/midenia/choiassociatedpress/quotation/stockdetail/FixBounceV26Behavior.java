/*
 * An AppBarLayout.Behavior that stops nested scrolling from reaching the app bar when a touch
 * arrives while a fling is still running. Nested pre-scroll of the non-touch type sets
 * flingScrolling. A touch intercept during that state sets blockScroll, and pre-scroll and scroll
 * are then not passed to the base behavior. Stopping nested scroll clears both flags.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

public class FixBounceV26Behavior extends AppBarLayout.Behavior {

    /**
     * Same value as the support library's non-touch nested scroll type, used for fling-driven
     * scrolling.
     */
    private static final int NESTED_SCROLL_TYPE_NON_TOUCH = 1;
    private OverScroller scroller;
    private boolean flingScrolling;
    private boolean blockScroll;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return shouldInterceptTouch(parent, child, ev);
    }

    public FixBounceV26Behavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this (Context, AttributeSet) constructor when the behavior is
     * declared in XML.
     */
    public FixBounceV26Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean shouldInterceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Reset on every intercept, so blockScroll only records whether a fling was live at the
        // latest touch event.
        blockScroll = false;
        if (flingScrolling) {
            blockScroll = true;
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child,
                                  View target,
                                  int dx,
                                  int dy,
                                  int[] consumed,
                                  int type) {
        // The flag is set before the block check. A fling pre-scroll is passed on unless a touch
        // has already set blockScroll.
        if (type == NESTED_SCROLL_TYPE_NON_TOUCH) {
            flingScrolling = true;
        }

        if (!blockScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
                               final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed, final int type) {
        // Held back under the same condition as pre-scroll, so the app bar does not take the
        // remaining distance either.
        if (!blockScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // Any nested scroll stop clears both flags after the base handling, so the next touch
        // starts unblocked.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        flingScrolling = false;
        blockScroll = false;
    }
}
