// Stand-in for SmartRefreshLayout's RefreshState enum (obfuscated name b.b_2).
package com.scwang.smartrefresh.layout.b;

public enum b_2 {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading,
    LoadReleased
}
