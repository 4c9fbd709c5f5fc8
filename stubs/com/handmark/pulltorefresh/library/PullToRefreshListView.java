// Stand-in for Android-PullToRefresh's PullToRefreshListView (served by no registry): a
// pull-to-refresh container hosting a real ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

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
    protected ListView a(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // So that it can be used in ListActivity/ListFragment.
        listView.setId(android.R.id.list);
        return listView;
    }
}
