/*
 * Activity base that hands its swipe-back behaviour to a SwipeBackHelper. onCreate builds the
 * helper and inflates its layout, and onPostCreate attaches that layout to the window, so both
 * must run in that order before getSwipeBackLayout returns a usable layout. View lookups fall back
 * to the helper's layout when the activity's own lookup finds nothing.
 */
package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackLayout;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackUtils;

public class SwipeBackActivity extends FragmentActivity implements Swipeable {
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
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		View view = super.findViewById(id);
		// The helper is null until onCreate assigns it, so lookups made earlier return the plain
		// result.
		if (view == null && helper != null)
			return (T) helper.findViewById(id);
		return (T) view;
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
		// Both steps are needed: the utility call acts on the activity, and the layout call
		// animates the content away.
		SwipeBackUtils.scrollToFinish(this);
		getSwipeBackLayout().scrollToFinish();
	}
}
