/*
 * A java.util.Timer task that gives a field focus and asks for the soft keyboard. It is meant to
 * be scheduled with a delay, so the field's screen is laid out first.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Shows the keyboard for a field, on the main thread, once the timer fires.
 */
class FocusEditTextTask extends TimerTask {
    private final Activity activity;
    private final EditText editText;

    FocusEditTextTask(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        // Timer tasks run on the timer's thread, but views and the input method must be touched on
        // the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null. In that case the field still gets focus, only
                // without the keyboard.
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
