/*
 * Extends the AppBarLayout scroll behavior so that fling-driven (non-touch) nested scrolling halts
 * once the app bar reaches either end of its range. Both nested-scroll callbacks first let the
 * base behavior move the bar. They then pass a vertical delta to one shared check, which stops the
 * target's non-touch scroll at the fully expanded or fully collapsed edge. Touch scrolling is left
 * alone.
 */
package com.midenia.choiassociatedpress;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean fixed;

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int
            dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses the unconsumed delta, so only fling motion left over after the bar and target have
        // taken their share is tested against the edge.
        stopNestedScrollAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy,
                                  int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        // Pre-scroll passes the full requested dy, before any child consumes it.
        stopNestedScrollAtEdge(dy, abl, target, type);
    }


    /**
     * Offset 0 is fully expanded and -getTotalScrollRange() is fully collapsed. With a range of
     * 300, a fling with dy > 0 at offset -300, or dy < 0 at offset 0, is stopped.
     */
    private void stopNestedScrollAtEdge(int dy, AppBarLayout abl, View target, int type) {
        // 需要规避惯性导致内部视图回滚的问题
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();

            // 松开手后，不要让 CollapsingToolbarLayout 回弹
            if ((dy < 0 && offset == 0) || (dy > 0 && offset == -abl.getTotalScrollRange()))
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
