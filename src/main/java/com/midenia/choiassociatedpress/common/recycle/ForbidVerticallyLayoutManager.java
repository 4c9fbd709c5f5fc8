/*
 * A LinearLayoutManager whose canScrollVertically always returns false, so the RecyclerView using
 * it does not scroll vertically on its own; the constructors only pass through to
 * LinearLayoutManager.
 */
package com.midenia.choiassociatedpress.common.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * 功能描述：关闭自身纵向滑动的layout manager
 */
public class ForbidVerticallyLayoutManager extends LinearLayoutManager {
    public ForbidVerticallyLayoutManager(Context context) {
        super(context);
    }

    public ForbidVerticallyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * This four-argument form is the one used when the manager is named in XML.
     */
    public ForbidVerticallyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
