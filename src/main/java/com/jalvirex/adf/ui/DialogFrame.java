package com.jalvirex.adf.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The framework's wait dialog. There is one at a time: waitDialog shows it over the given screen,
 * and unWaitDialog of any DialogFrame (the one made where the answer arrives) closes it.
 */
public class DialogFrame {

    private static ProgressDialog waiting;
    private final Context context;

    public DialogFrame(Context context) {
        this.context = context;
    }

    public void waitDialog(String title, String message, boolean cancelable) {
        unWaitDialog();
        waiting = ProgressDialog.show(context, title, message, true, cancelable);
    }

    public void unWaitDialog() {
        if (waiting != null) {
            if (waiting.isShowing()) {
                waiting.dismiss();
            }
            waiting = null;
        }
    }
}
