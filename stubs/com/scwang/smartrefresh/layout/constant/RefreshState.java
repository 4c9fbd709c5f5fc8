// Stand-in for SmartRefreshLayout's RefreshState enum (unobfuscated name; same constants, same
// order as b.b_2).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading,
    LoadReleased
}
