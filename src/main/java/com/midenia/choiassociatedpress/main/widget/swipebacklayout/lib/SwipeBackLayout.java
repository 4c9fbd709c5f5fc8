/*
 * Intercepts a touch sequence only when its down event lands within edgeSize of the left edge. It
 * then shifts the wrapped content right by the finger's distance and reports that distance as a
 * fraction of the width to the listener. On ACTION_UP at or past FINISH_THRESHOLD it finishes the
 * activity; otherwise the content snaps back to 0. attachToActivity must run first, because
 * content and activity are set only there.
 */
package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content: a drag that starts at the left edge moves the content to the right,
 * and a release past a third of the width (or scrollToFinish) finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Passed to the listener as the edge flag; this layout tracks the left edge only.
     */
    public static final int EDGE_LEFT = 1;
    private static final float FINISH_THRESHOLD = 1 / 3f;

    public interface SwipeListener {
        void onScroll(int edgeFlag, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private Activity activity;
    private View content;
    private SwipeListener listener;
    private boolean enabled = true;
    /**
     * True from an edge down until the sequence ends; onInterceptTouchEvent sets it and
     * onTouchEvent reads and clears it.
     */
    private boolean dragging;
    /**
     * Makes onScrollOverThreshold fire at most once per drag.
     */
    private boolean overThreshold;
    private float downX;
    private int edgeSize;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default edge band is 20 dp, e.g. 60 px at density 3.
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's content view into this layout, which takes its place in the decor. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor's first child is moved under this layout, and the layout takes its place in
        // the decor, so translating content moves everything that child holds.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void scrollToFinish() {
        if (content != null) {
            // Pushes the content a full width to the right before finishing with no exit
            // animation. The isFinishing check keeps a second call from finishing again.
            content.setTranslationX(getWidth());
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Width in px of the left band where a drag starts the swipe back. */
    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        // Each new sequence clears the flag first, so a down away from the edge is never
        // intercepted.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= edgeSize) {
            dragging = true;
            overThreshold = false;
            downX = ev.getX();
            if (listener != null) {
                listener.onEdgeTouch(EDGE_LEFT);
            }
        }
        // Down events still go to the children. The layout takes over only at the first move of an
        // edge drag, after which the rest of the sequence arrives in onTouchEvent.
        return dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Movement left of the start point is clamped to 0, so the content never shifts left.
        float dx = Math.max(0, ev.getX() - downX);
        // For example, with width 1080 and dx 400 the percent is about 0.37, past the threshold at
        // 360 px.
        float percent = getWidth() == 0 ? 0 : dx / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                if (listener != null) {
                    listener.onScroll(EDGE_LEFT, percent);
                    if (!overThreshold && percent >= FINISH_THRESHOLD) {
                        overThreshold = true;
                        listener.onScrollOverThreshold();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel never finishes the activity, even past the threshold.
                if (percent >= FINISH_THRESHOLD && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    scrollToFinish();
                } else {
                    content.setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
