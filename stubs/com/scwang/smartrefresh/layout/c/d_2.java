// Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated name c.d_2).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface d_2 {
    void a_(RefreshLayout refreshLayout);
}
