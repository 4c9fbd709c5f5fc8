package com.midenia.choiassociatedpress.mavinverify;

import android.view.View;

import com.midenia.choiassociatedpress.common.widget.NavbarView;

/**
 * The navbar's back arrow: closes the screen without a choice.
 */
class ChoiceLeftClickListener implements NavbarView.ClickListener {
    private final ChoiceStatusActivity activity;

    ChoiceLeftClickListener(ChoiceStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v) {
        activity.finish();
    }
}
