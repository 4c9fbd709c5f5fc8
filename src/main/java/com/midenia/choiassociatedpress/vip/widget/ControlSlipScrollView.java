/*
 * A ScrollView that, on every touch event it receives, tells its parent whether it may intercept
 * the gesture. A caller can switch at run time between this view keeping its scrolls and an
 * enclosing scroller taking them.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ControlSlipScrollView extends ScrollView {

    private boolean needDisallowParent = false;

    public ControlSlipScrollView(Context context) {
        super(context);
    }

    public ControlSlipScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ControlSlipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedDisallowParent(boolean need){
        needDisallowParent = need;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs on every event of a gesture before the event goes on, so a flag changed
        // mid-gesture applies from the next event.
        if (needDisallowParent)
            getParent().requestDisallowInterceptTouchEvent(true);
        else
            getParent().requestDisallowInterceptTouchEvent(false);

        return super.dispatchTouchEvent(ev);
    }
}
