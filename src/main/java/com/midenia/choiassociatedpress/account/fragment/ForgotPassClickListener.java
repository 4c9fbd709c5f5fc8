/*
 * Opens ForgotPassActivity on click, started through the login fragment rather than through an
 * activity of its own.
 */
package com.midenia.choiassociatedpress.account.fragment;

import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.account.ForgotPassActivity;

/**
 * Opens the reset-password screen.
 */
class ForgotPassClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    ForgotPassClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Needs the fragment attached at click time, because its host activity is the intent's
        // context.
        fragment.startActivity(new Intent(fragment.getActivity(), ForgotPassActivity.class));
    }
}
