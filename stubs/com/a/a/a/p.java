// Stand-in for Android-PullToRefresh's PullToRefreshGridView under its obfuscated name
// com.a.a.a.p: a pull-to-refresh container hosting a real GridView.
package com.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class p extends PullToRefreshAdapterViewBase<GridView> {
    public p(Context context) {
        super(context);
    }

    public p(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public p(Context context, b_2 mode) {
        super(context, mode);
    }

    public p(Context context, b_2 mode, a_2 style) {
        super(context, mode, style);
    }

    @Override
    protected GridView a(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
