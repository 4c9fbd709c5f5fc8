// Stand-in for SmartRefreshLayout's RefreshLayout interface (unobfuscated name).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
