package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A FragmentTabHost whose tab switch does not crash when it comes after the activity saved its
 * state (the fragment transaction's commit then throws IllegalStateException): the switch is
 * skipped instead.
 */
public class CommitFixFragmentTabHost extends FragmentTabHost {

    public CommitFixFragmentTabHost(Context context) {
        super(context);
    }

    public CommitFixFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        try {
            super.onTabChanged(tabId);
        } catch (IllegalStateException e) {
            Log.w("CommitFixFragmentTabHost", "tab change after state saved: " + tabId);
        }
    }
}
