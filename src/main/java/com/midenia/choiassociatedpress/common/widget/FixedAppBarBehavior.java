/*
 * AppBarLayout behavior that writes its own OverScroller into the inherited mScroller field, so it
 * holds the same scroller the superclass flings with. On every non-touch (fling) pre-scroll it
 * aborts that scroller and, when the bar's offset is back at 0, stops the target's nested fling.
 * It then lets the superclass consume the scroll as usual.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixedAppBarBehavior extends AppBarLayout.Behavior {
    private OverScroller scroller;
    
    /**
     * This constructor leaves scroller null until the first fling-driven pre-scroll creates it.
     */
    public FixedAppBarBehavior() {
    }
    
    public FixedAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML-inflated behaviors get their scroller at construction time.
        initScroller(context);
    }
    
    // 通过反射替换父类中的mScroller
    private void initScroller(Context context) {
        // The scroller is created before the reflective write, so it is non-null afterwards even
        // if the write fails; in that case it is simply not the one the superclass uses.
        if (scroller == null) {
            scroller = new OverScroller(context);
            try {
                Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this,scroller);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
        int dx, int dy, int[] consumed, int type) {
        // Touch-driven scrolls pass straight to the superclass unchanged.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            initScroller(abl.getContext());
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            // An offset of 0 is the bar's fully expanded position; ending the non-touch nested
            // scroll there stops the target's fling from driving further pre-scrolls.
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }
    
}
