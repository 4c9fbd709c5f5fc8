// Stand-in for SmartRefreshLayout's OnLoadMoreListener (obfuscated name c.b_2).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    void a(RefreshLayout refreshLayout);
}
