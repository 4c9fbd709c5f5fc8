/*
 * FragmentActivity base that keeps a SwipeBackHelper and wires it into the lifecycle. The helper
 * is created and its layout inflated in onCreate, then attached to the window in onPostCreate. The
 * Swipeable methods read the layout through the helper and only work after onCreate. findViewById
 * falls back to the swipe-back layout when the normal lookup fails, and it returns a plain View
 * rather than a generic type.
 */
package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackLayout;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackUtils;

public class SwipeBackFragmentActivity extends FragmentActivity implements
        Swipeable {
    private SwipeBackHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // mHelper is checked because a lookup can happen before onCreate has assigned it.
        if (view == null && mHelper != null)
            return mHelper.findViewById(id);
        return view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is handed to the utility first, then the layout scrolls itself off screen.
        SwipeBackUtils.scrollToFinish(this);
        getSwipeBackLayout().scrollToFinish();
    }

}
