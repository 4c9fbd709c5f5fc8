// Stand-in for SmartRefreshLayout's RefreshFooter interface.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    /** The layout's state changed. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Loading finished; returns how long (ms) the finished state stays shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /** Sets whether all data is loaded; returns true when the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
