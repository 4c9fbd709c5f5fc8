/*
 * Confirm handler of the discard dialog on the fiscal-union form. It dismisses the dialog, then
 * finishes the form, which loses whatever was typed.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.view.View;

import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;

/**
 * "Drop the edits": closes the dialog and the form.
 */
class ConfirmDiscardCallback implements View.OnClickListener {
    private final MavinVerifyFiscalUnionActivity activity;
    private final ConfirmDialog dialog;

    ConfirmDiscardCallback(MavinVerifyFiscalUnionActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog belongs to the activity, so it is closed before the activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
