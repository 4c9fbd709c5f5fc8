package com.midenia.choiassociatedpress.account;

import android.view.View;

/**
 * The login tab of the login/register screen: shows its fragment.
 */
class LoginTabClickListener implements View.OnClickListener {
    private final LoginWithRegisterActivity activity;

    LoginTabClickListener(LoginWithRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentIndex = 0;
        activity.refreshUi();
    }
}
