// Stand-in for Android-PullToRefresh's EmptyViewMethodAccessor: lets the container set the empty
// view on the list itself.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);
}
