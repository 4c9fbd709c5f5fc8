package com.midenia.choiassociatedpress.mavinverify;

import android.view.View;

import com.midenia.choiassociatedpress.common.widget.NavbarView;

/**
 * The navbar's back arrow of the verify-data step: asks before dropping typed input.
 */
class NavbarLeftClickListener implements NavbarView.ClickListener {
    private final MavinVerifyBeeNetVerifyDataActivity activity;

    NavbarLeftClickListener(MavinVerifyBeeNetVerifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        if (activity.hasUnsavedInput()) {
            activity.showDiscardDialog();
        } else {
            activity.finish();
        }
    }
}
