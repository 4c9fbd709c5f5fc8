/*
 * PreferenceActivity base with the same helper lifecycle as the other swipe-back activities: the
 * helper is created in onCreate and attached in onPostCreate. Its view lookup falls back to the
 * swipe-back layout. Unlike those activities, scrollToFinishActivity only asks the layout to
 * scroll away and makes no SwipeBackUtils call.
 */
package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements
        Swipeable {
    private SwipeBackHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SwipeBackHelper(this);
        helper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Before onCreate the helper is null, and the super lookup result is returned as is.
        if (view == null && helper != null)
            return helper.findViewById(id);
        return view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinish();
    }
}
