/*
 * Ends the activity given at construction when a navbar back item is clicked; the clicked view is
 * never read.
 */
package com.midenia.choiassociatedpress.account;

import android.app.Activity;
import android.view.View;

import com.midenia.choiassociatedpress.common.widget.NavbarView;

/**
 * The navbar's back arrow: closes the screen.
 */
class BackClickListener implements NavbarView.ClickListener {
    /**
     * A strong reference, so the activity stays reachable while the navbar keeps this listener.
     */
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        activity.finish();
    }
}
