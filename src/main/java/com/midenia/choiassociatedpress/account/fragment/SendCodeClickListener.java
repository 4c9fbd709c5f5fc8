package com.midenia.choiassociatedpress.account.fragment;

import android.view.View;

/**
 * The send-code button: checks the phone and asks for a captcha.
 */
class SendCodeClickListener implements View.OnClickListener {
    private final RegisterFragment fragment;

    SendCodeClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCode();
    }
}
