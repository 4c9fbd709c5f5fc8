// Stand-in for SmartRefreshLayout's RefreshLayout interface (obfuscated name a.j): the layout
// handed to listeners and header/footer callbacks.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
