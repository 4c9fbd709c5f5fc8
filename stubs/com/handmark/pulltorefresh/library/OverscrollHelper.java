// Stand-in for Android-PullToRefresh's OverscrollHelper: when the list is flung past its start or
// end, the loading layout bounces into view and back.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            boolean isTouchEvent) {
        if (isTouchEvent || !view.isPullToRefreshEnabled() || view.isRefreshing()) {
            return;
        }
        int newScroll = deltaY + scrollY;
        if ((newScroll < 0 && view.getMode().showHeaderLoadingLayout())
                || (newScroll > 0 && view.getMode().showFooterLoadingLayout())) {
            view.setHeaderScroll(newScroll / 2);
            view.smoothScrollTo(0);
        }
    }
}
