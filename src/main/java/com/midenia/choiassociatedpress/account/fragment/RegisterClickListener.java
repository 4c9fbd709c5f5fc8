package com.midenia.choiassociatedpress.account.fragment;

import android.view.View;

/**
 * The register button: checks the form and registers.
 */
class RegisterClickListener implements View.OnClickListener {
    private final RegisterFragment fragment;

    RegisterClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.register();
    }
}
