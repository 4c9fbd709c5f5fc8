/*
 * Lays out a scrolling RecyclerView under an AppBarLayout and, on each touch down, halts any fling
 * still running so the finger takes over at once. layoutDependsOn caches the header and its
 * behavior. onInterceptTouchEvent then aborts the header behavior's scroller, which is pulled out
 * once by reflection, and stops both the RecyclerView found inside the header and the child
 * itself. Until an AppBarLayout dependency has been seen, headerLayout is null and touches go
 * straight to the superclass.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.midenia.choiassociatedpress.R;

import java.lang.reflect.Field;

/**
 * 在onInterceptTouchEvent结束当前正在执行的滑动
 */

public class FamousRecycleBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * The header's behavior, kept so its inner scroller can be read reflectively in initScroller.
     */
    private CoordinatorLayout.Behavior headerBehavior;
    private AppBarLayout headerLayout;
    private OverScroller scroller;

    public FamousRecycleBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            headerLayout = (AppBarLayout) dependency;
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
            this.headerBehavior = layoutParams.getBehavior();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Only ACTION_DOWN stops flings; every event, including this one, still goes to the
        // superclass for the intercept decision.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && headerLayout != null) {
            initScroller();
            if (scroller != null && scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            // A header without this id yields null, which stopRecyclerScroll skips.
            RecyclerView kpRecyclerView = (RecyclerView) headerLayout.findViewById(R.id.expert_recycler_view);
            stopRecyclerScroll(kpRecyclerView);
            // The child must be a RecyclerView; any other view type throws ClassCastException
            // here.
            stopRecyclerScroll((RecyclerView) child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private void stopRecyclerScroll(RecyclerView recyclerView) {
        if(recyclerView!=null){
            recyclerView.stopScroll();
            // stopScroll halts the list's own fling, and ending the non-touch nested scroll stops
            // it from passing fling distance on to the header.
            recyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        }
    }

    // 通过反射取得AppBarLayout.Behavior内部的mScroller
    private void initScroller() {
        // The lookup runs only while scroller is null, so a failed lookup is retried on the next
        // touch down. The field is looked up two superclasses above the behavior's runtime class,
        // and any exception, including one from a null headerBehavior, leaves scroller null.
        if (scroller == null) {
            try {
                Field scrollerField = headerBehavior.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                scroller = (OverScroller) scrollerField.get(headerBehavior);
            } catch (Exception e) {
            }
        }
    }
}
