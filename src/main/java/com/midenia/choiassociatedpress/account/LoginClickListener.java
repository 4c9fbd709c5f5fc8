package com.midenia.choiassociatedpress.account;

import android.view.View;

/**
 * The email login button: checks the form and logs in.
 */
class LoginClickListener implements View.OnClickListener {
    private final LoginByEmailActivity activity;

    LoginClickListener(LoginByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.login();
    }
}
