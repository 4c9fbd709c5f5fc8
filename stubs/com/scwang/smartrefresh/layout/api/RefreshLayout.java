// Stand-in for SmartRefreshLayout's RefreshLayout interface: the layout handed to listeners and
// header/footer callbacks.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
