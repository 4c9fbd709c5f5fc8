/*
 * A pull-to-refresh frame that lets a child opt out of the pull gesture. When a child requests no
 * interception, events skip the refresh handling until the finger lifts.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 添加设置不拦截事件的board
 */

public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {

    /**
     * Mirrors the latest requestDisallowInterceptTouchEvent call, and is reset on each ACTION_UP
     * so the next gesture starts with normal handling.
     */
    private boolean disallowIntercept = false;

    public PtrClassicRefreshLayout(Context context) {
        super(context);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP: {
                // The reset runs before the check below, so the ACTION_UP itself takes the normal
                // path.
                requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        if (this.disallowIntercept) {
            // Dispatches through the base-class path that skips the pull-to-refresh tracking.
            return dispatchTouchEventSupper(e);
        } else {
            return super.dispatchTouchEvent(e);
        }
    }

}
