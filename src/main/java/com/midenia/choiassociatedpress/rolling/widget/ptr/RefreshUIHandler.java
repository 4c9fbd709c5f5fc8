package com.midenia.choiassociatedpress.rolling.widget.ptr;

/**
 * A header that follows a PtrFrameLayout's pull states (the same calls as PtrUiHandler).
 */
public interface RefreshUIHandler extends PtrUiHandler {
}
