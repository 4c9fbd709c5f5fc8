/*
 * Opens LoginByEmailActivity on click, the same as EmailIconClickListener, so the text and the
 * icon reach one screen.
 */
package com.midenia.choiassociatedpress.account.fragment;

import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.account.LoginByEmailActivity;

/**
 * Opens the email login screen.
 */
class EmailTextClickListener implements View.OnClickListener {
    private final LoginFragment fragment;

    EmailTextClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment must still be attached, as its host activity serves as the intent's
        // context.
        fragment.startActivity(new Intent(fragment.getActivity(), LoginByEmailActivity.class));
    }
}
