// Stand-in for SmartRefreshLayout's RefreshHeader interface.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    /** How the header moves with the pull. */
    SpinnerStyle getSpinnerStyle();

    /** The layout's state changed. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** The header is pulled (or springs back): percent = offset / headerHeight. */
    void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);
}
