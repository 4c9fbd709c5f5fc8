package com.midenia.choiassociatedpress.account;

import android.view.View;

/**
 * The register tab of the login/register screen: shows its fragment.
 */
class RegisterTabClickListener implements View.OnClickListener {
    private final LoginWithRegisterActivity activity;

    RegisterTabClickListener(LoginWithRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentIndex = 1;
        activity.refreshUi();
    }
}
