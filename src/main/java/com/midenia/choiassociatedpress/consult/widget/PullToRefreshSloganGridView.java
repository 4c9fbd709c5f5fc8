/*
 * A pull-to-refresh grid view that installs a SloganPullEventListener, given this view, as its
 * pull-event listener. Every constructor stores the context and installs that listener, so
 * instances built from code or from XML act alike.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class PullToRefreshSloganGridView extends PullToRefreshGridView {
	boolean pullEnabled = true;
	Context context;
	public PullToRefreshSloganGridView(Context context) {
		super(context);
		this.context = context;
		this.initPullListener();
	}
	public PullToRefreshSloganGridView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initPullListener();
	}


	public PullToRefreshSloganGridView(Context context,
			Mode mode) {
		super(context, mode);
		this.context = context;
		this.initPullListener();
	}

	public PullToRefreshSloganGridView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
		this.context = context;
		this.initPullListener();
	}

	/**
	 * Replaces any pull-event listener set earlier on this view.
	 */
	public void initPullListener(){
		this.setOnPullEventListener(new SloganPullEventListener(this));
	}
}
