// Stand-in for SmartRefreshLayout's RefreshHeader interface (unobfuscated name).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    SpinnerStyle getSpinnerStyle();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);
}
