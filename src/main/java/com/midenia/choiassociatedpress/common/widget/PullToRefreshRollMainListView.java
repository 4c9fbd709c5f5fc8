/*
 * Pushes one info item into NewsFeedBean and RollInfoHelper each time a list is constructed or
 * setInformation is called. The item is held in a static field shared by every instance, so an
 * item set through one list is applied again by each list created later.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.rolling.bean.NewsFeedBean;

public class PullToRefreshRollMainListView extends PullToRefreshPinnedSectionListView {


    public PullToRefreshRollMainListView(Context context) {
        super(context);
        applyInformation();
    }

    public PullToRefreshRollMainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInformation();
    }

    public PullToRefreshRollMainListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        applyInformation();
    }


    public PullToRefreshRollMainListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        applyInformation();
    }

    private int pendingIndex = -1;

    /**
     * Static, so a value set through any instance stays for later instances and outlives the view
     * that set it.
     */
    private static NewsFeedBean.InfoItem information = null;

    private void applyInformation() {
        // Only type 1 or 2 with non-empty content is forwarded. A null item, empty content or any
        // other type resets both targets to type 0 with empty content.
        if (information != null && !TextUtils.isEmpty(information.content) && (information.type == 1 || information.type == 2)) {
            NewsFeedBean.update(information.type, information.content);
            RollInfoHelper.update(information.type, information.content);
        } else {
            NewsFeedBean.update(0, "");
            RollInfoHelper.update(0, "");
        }
    }

    public void setInformation(NewsFeedBean.InfoItem item) {
        information = item;
        applyInformation();
    }
}
