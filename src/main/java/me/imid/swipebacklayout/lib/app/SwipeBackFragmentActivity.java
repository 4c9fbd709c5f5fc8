/*
 * A FragmentActivity that gets swipe-to-go-back behaviour by delegating to a
 * SwipeBackActivityHelper. The helper is created in onCreate, completes its setup in onPostCreate,
 * and then serves every call for the SwipeBackLayout. Those later calls assume onCreate has
 * already run.
 */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;

public class SwipeBackFragmentActivity extends FragmentActivity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById (int id) {
        View view = super.findViewById(id);
        if (view != null) {
            return view;
        }
        // Views missing from the content are looked up through the helper. The null check covers
        // calls made before onCreate assigns mHelper, such as during super.onCreate.
        return (mHelper != null) ? mHelper.findViewById(id) : view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout () {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable (boolean enable) {
        // Only toggles the gesture on the layout; this needs the helper created in onCreate.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity () {
		// The activity is converted to translucent first, and only then does the layout scroll it
		// away.
		Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
