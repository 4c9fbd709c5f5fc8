package com.midenia.choiassociatedpress.rolling.widget.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * Pull-down checks for PtrRefreshHandler implementations: a frame may refresh only while its
 * content is scrolled to the top.
 */
public class PtrHandlerUtils {

    public static boolean canChildScrollUp(View view) {
        return PtrDefaultHandler.canChildScrollUp(view);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean canPullDown(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
