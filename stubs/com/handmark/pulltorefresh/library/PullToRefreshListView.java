// Stand-in for Android-PullToRefresh's PullToRefreshListView (served by no registry): a
// pull-to-refresh container hosting a real ListView, whose first header view holds a pull header
// (so the list's rows start at position 1, as its callers count them).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // So that it can be used in ListActivity/ListFragment.
        listView.setId(android.R.id.list);
        return listView;
    }

    /** The list's header view, a frame holding a pull header (hidden). */
    @Override
    protected void handleStyledAttributes(TypedArray attrs) {
        FrameLayout frame = new FrameLayout(getContext());
        LoadingLayout header = createLoadingLayout(getContext(), Mode.PULL_FROM_START, attrs);
        header.setVisibility(View.GONE);
        frame.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRefreshableView.addHeaderView(frame, null, false);
    }
}
