package com.midenia.choiassociatedpress.mavinverify;

import android.view.View;

import com.midenia.choiassociatedpress.common.widget.NavbarView;

/**
 * The navbar's back arrow: closes the screen without a choice.
 */
class CheckBoxLeftClickListener implements NavbarView.ClickListener {
    private final CheckBoxGridViewActivity activity;

    CheckBoxLeftClickListener(CheckBoxGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        activity.finish();
    }
}
