package com.midenia.choiassociatedpress.account.fragment;

import android.view.View;

/**
 * The login button: checks the form and logs in.
 */
class FragmentLoginClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    FragmentLoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.login();
    }
}
