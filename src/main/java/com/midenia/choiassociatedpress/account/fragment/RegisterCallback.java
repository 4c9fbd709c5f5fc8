package com.midenia.choiassociatedpress.account.fragment;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.common.Stub;
import com.midenia.choiassociatedpress.account.event.ShowLoginEvent;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Answer of the register tab: the account exists, so the screen goes back to its login tab and
 * the app hears of the new account (Stub); a refusal shows the server's reason.
 */
class RegisterCallback extends ResultCallback2<RegisterResult> {
    private final RegisterFragment fragment;

    RegisterCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NonNull RegisterResult data) {
        ToastUtils.show("注册成功");
        EventBus.getDefault().post(new Stub());
        EventBus.getDefault().post(new ShowLoginEvent());
    }

    @Override
    protected void onFailure(ResultPayload payload) {
        payload.setChecked(true);
        ToastUtils.show(payload.detail);
    }
}
