/*
 * Callbacks for the refresh UI: reset, prepare, begin and completion of a refresh, plus each
 * position change with touch state, status and indicator.
 */
package com.midenia.choiassociatedpress.rolling.widget.ptr;

public interface PtrUiHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator);
}
