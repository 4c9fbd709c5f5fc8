/*
 * Finishes the activity handed in at construction when a navbar back item is clicked; the clicked
 * view is ignored.
 */
package com.midenia.choiassociatedpress.account;

import android.app.Activity;
import android.view.View;

import com.midenia.choiassociatedpress.common.widget.NavbarView;

/**
 * The login/register screen's back arrow: closes it.
 */
class RegisterBackListener implements NavbarView.ClickListener {
    /**
     * Held strongly, so the activity lives as long as whatever holds this listener.
     */
    private final Activity activity;

    RegisterBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        activity.finish();
    }
}
