/*
 * Dismisses the confirm dialog and does nothing else, so the fiscal-union screen keeps its unsaved
 * entries.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.view.View;

import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;

/**
 * "Keep editing": closes the dialog only.
 */
class CancelDiscardCallback implements View.OnClickListener {
    private final ConfirmDialog dialog;

    CancelDiscardCallback(MavinVerifyFiscalUnionActivity activity, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
