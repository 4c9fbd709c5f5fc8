/*
 * Slides its content sideways by scrolling the whole layout: a positive scrollX shows the right
 * menu laid out past the right edge, and a negative one shows the left menu laid out before the
 * left edge. onInterceptTouchEvent claims a gesture that moves mostly sideways, onTouchEvent
 * follows the finger within the menus' widths, and on release a Scroller animates to fully open or
 * shut.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.midenia.choiassociatedpress.R;

/**
 * A row that slides sideways to show its menus: the child with id swipe_left appears when the row
 * is dragged right, the one with id swipe_right when it is dragged left, the other child is the
 * content. A drag past half a menu opens it, a shorter one closes it.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final int touchSlop;
    private final Scroller scroller;
    private View leftMenu;
    private View rightMenu;
    private View content;
    /**
     * The down point and the scroll at that moment; a drag moves relative to both, so a drag that
     * starts on an open menu continues from there.
     */
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are matched by id; the first child that is neither menu becomes the content,
        // and any later ones are not placed by onLayout.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.swipe_left) {
                leftMenu = child;
            } else if (child.getId() == R.id.swipe_right) {
                rightMenu = child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (content != null) {
            // Content takes the full width but its own measured height, while the menus stretch to
            // the layout's height.
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        if (leftMenu != null) {
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        }
        if (rightMenu != null) {
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        }
    }

    private int leftWidth() {
        return leftMenu == null ? 0 : leftMenu.getMeasuredWidth();
    }

    private int rightWidth() {
        return rightMenu == null ? 0 : rightMenu.getMeasuredWidth();
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scroll to x over 200 ms; computeScroll applies each step.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Sideways motion wins only past the slop and over vertical motion, so vertical
                // scrolls still reach the list; once dragging starts, the parent is told not to
                // intercept.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the open row's content closes the menu instead of clicking the row.
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX()
                        && ev.getX() > -getScrollX()) {
                    // With width 400 and scrollX 120, the content shows at x 0 to 280, so a tap at
                    // 300 lands on the right menu and is not taken here.
                    smoothCloseMenu();
                    return true;
                }
                break;
        }
        // Returning true once dragging hands the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) (downScrollX - (ev.getX() - downX));
                // Scroll is clamped to the menus; a 150 px left menu and no right menu give -150
                // to 0.
                scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int scroll = getScrollX();
                // Releases settle by halves: with a 200 px right menu, a scroll of 120 opens it
                // fully and one of 80 snaps shut.
                if (scroll > 0) {
                    smoothScrollTo(scroll > rightWidth() / 2 ? rightWidth() : 0);
                } else if (scroll < 0) {
                    smoothScrollTo(-scroll > leftWidth() / 2 ? -leftWidth() : 0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
