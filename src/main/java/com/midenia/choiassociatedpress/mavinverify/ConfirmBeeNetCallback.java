/*
 * Click handler for the confirm button of a dialog on the main verification screen. It closes the
 * dialog, then starts the bee-net basic-info screen on top of the main one.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;

/**
 * Confirms the bee-net verification: opens its first step.
 */
class ConfirmBeeNetCallback implements View.OnClickListener {
    private final MavinVerifyMainActivity activity;
    private final ConfirmDialog dialog;

    ConfirmBeeNetCallback(MavinVerifyMainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before starting the next screen, so it is not still showing when
        // the user returns.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, MavinVerifyBeeNetBasicInfoActivity.class));
    }
}
