package com.midenia.choiassociatedpress.account;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Answer of a login: stores the user in the session, tells the app (IntHolder 1) and closes the
 * screen; a refusal shows the server's reason.
 */
class LoginCallback extends ResultCallback2<UserInfo2> {
    private final Activity activity;

    LoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull UserInfo2 data) {
        UserSession.saveUserInfo(data);
        EventBus.getDefault().post(new IntHolder(1));
        activity.finish();
    }

    @Override
    protected void onFailure(ResultPayload payload) {
        payload.setChecked(true);
        ToastUtils.show(payload.detail);
    }
}
