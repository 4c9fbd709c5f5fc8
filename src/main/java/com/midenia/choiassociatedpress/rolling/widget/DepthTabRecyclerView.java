/*
 * Decides when this RecyclerView takes a gesture away from its children. A move is intercepted
 * only once it exceeds touchSlop along an axis the layout manager can scroll, and that axis must
 * dominate unless both axes can scroll. Down events record the active pointer and a start point
 * that later moves are measured from, and setScrollingTouchSlop keeps the local slop in step with
 * the base class.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DepthTabRecyclerView extends RecyclerView {
    /**
     * -1 means no pointer recorded yet; findPointerIndex then gives a negative index and the move
     * is not intercepted.
     */
    private int activePointerId = -1;
    private int lastTouchY;
    private int lastTouchX;
    private int touchSlop;

    public DepthTabRecyclerView(Context context) {
        this(context, null);
    }

    public DepthTabRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepthTabRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(
                getContext());
        // Mirrors the base class: TOUCH_SLOP_PAGING selects the paging slop, and an unknown
        // constant leaves the current value.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = viewConfiguration.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(
                        viewConfiguration);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean b = false;
        final int actionMasked = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                //store the active pointer ID
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                // truncating.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
                b = super.onInterceptTouchEvent(e);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer, and its position becomes the new
                // reference point.
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                b = super.onInterceptTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                //find the index of the active pointer and fetch its position
                final int pointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
                if (pointerIndex >= 0) {
                    final int x = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                    final int y = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                    if (getScrollState() != SCROLL_STATE_DRAGGING) {
                        final int dx = x - lastTouchX, dy = y - lastTouchY;
                        boolean startScroll = false;
                        final boolean canHorizontallyScroll = getLayoutManager().canScrollHorizontally();
                        final boolean canVerticallyScroll = getLayoutManager().canScrollVertically();
                        // Example with touchSlop 8 in a horizontal-only list: dx 10 with dy 20
                        // fails because the vertical travel is larger, so the child keeps the
                        // gesture, while dx 20 with dy 10 passes. When both axes can scroll,
                        // either axis past the slop is enough.
                        if (canHorizontallyScroll && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canVerticallyScroll)) {
                            //位移超过touchSlop且方向占优时才开始滚动
                            startScroll = true;
                        } else if (canVerticallyScroll && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canHorizontallyScroll)) {
                            startScroll = true;
                        }
                        // The base class must also agree to intercept; otherwise false is
                        // returned.
                        if (startScroll && super.onInterceptTouchEvent(e)) {
                            b = true;
                        } else {
                            b = false;
                        }
                    } else {
                        // Already dragging, so the base class decides as usual.
                        b = super.onInterceptTouchEvent(e);
                    }
                }
                break;
            default:
                b = super.onInterceptTouchEvent(e);
                break;
        }
        return b;
    }
}
