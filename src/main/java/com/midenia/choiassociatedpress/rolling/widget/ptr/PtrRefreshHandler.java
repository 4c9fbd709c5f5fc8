/*
 * Answers whether a refresh may start and runs the refresh action.
 */
package com.midenia.choiassociatedpress.rolling.widget.ptr;

import android.view.View;

public interface PtrRefreshHandler {
    boolean canRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshAction(PtrFrameLayout frame);
}
