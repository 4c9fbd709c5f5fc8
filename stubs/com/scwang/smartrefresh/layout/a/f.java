// Stand-in for SmartRefreshLayout's RefreshFooter interface (obfuscated name a.f).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface f {
    /** The layout's state changed. */
    void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Loading finished; returns how long (ms) the finished state stays shown. */
    int a(RefreshLayout refreshLayout, boolean success);

    /** Sets whether all data is loaded; returns true when the footer shows it. */
    boolean a(boolean noMoreData);
}
