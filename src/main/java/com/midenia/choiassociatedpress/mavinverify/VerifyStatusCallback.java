/*
 * Network callback for fetching the user's verification state on the main screen. It saves the
 * returned user info in the session, then has the activity redraw its buttons.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The user's verification states from the server: stored, then the buttons show them.
 */
class VerifyStatusCallback extends ResultCallback2<UserInfo2> {
    private final MavinVerifyMainActivity activity;

    VerifyStatusCallback(MavinVerifyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull UserInfo2 data) {
        // The session is updated first because refreshButtons reads the verification state from
        // it.
        UserSession.setUserInfo(data);
        activity.refreshButtons();
    }
}
