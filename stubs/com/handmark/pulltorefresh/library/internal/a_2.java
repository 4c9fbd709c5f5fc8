// Stand-in for Android-PullToRefresh's EmptyViewMethodAccessor (obfuscated name internal.a_2):
// lets the container set the empty view on the list itself.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface a_2 {
    void setEmptyViewInternal(View emptyView);
}
