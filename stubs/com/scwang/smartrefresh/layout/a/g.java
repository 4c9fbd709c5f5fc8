// Stand-in for SmartRefreshLayout's RefreshHeader interface (obfuscated name a.g).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface g {
    /** How the header moves with the pull. */
    SpinnerStyle getSpinnerStyle();

    /** The layout's state changed. */
    void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** The header is pulled (or springs back): percent = offset / headerHeight. */
    void a(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);
}
