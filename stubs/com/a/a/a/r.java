// Stand-in for Android-PullToRefresh's PullToRefreshListView under its obfuscated name
// com.a.a.a.r; the working view is com.handmark.pulltorefresh.library.PullToRefreshListView.
package com.a.a.a;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class r extends PullToRefreshListView {
    public r(Context context) {
        super(context);
    }

    public r(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
