/*
 * Sets up a swipe-back layout for an activity in two stages. onActivityCreate clears the window
 * and decor backgrounds, inflates the layout and installs a listener. onPostCreate then attaches
 * the layout to the activity, so it must follow onActivityCreate or swipeBackLayout is still null.
 */
package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackLayout;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackUtils;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // The window gets a transparent background and the decor view's background is removed, so
        // neither paints behind the content.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView()
                .setBackgroundDrawable(null);
        // Inflated with no parent, so it stays detached until onPostCreate attaches it.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity)
                .inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScroll(int edgeFlag, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {

            }

            // Of the three callbacks, only the edge touch does anything: it hands the activity to
            // the utility's scrollToFinish. The scroll and threshold callbacks are empty.
            @Override
            public void onEdgeTouch(int edgeFlag) {
                SwipeBackUtils.scrollToFinish(activity);
            }
        });
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        // Returns null before onActivityCreate has inflated the layout, instead of throwing.
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

}
