package com.midenia.choiassociatedpress.account.fragment;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.model.AccountIdentifier;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;

/**
 * Answer of the captcha request: keeps the identifier that the register call sends back with the
 * captcha; a refusal shows the server's reason.
 */
class SendCodeCallback extends ResultCallback2<AccountIdentifier> {
    private final RegisterFragment fragment;

    SendCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NonNull AccountIdentifier data) {
        fragment.inviteCode = data.identifier;
    }

    @Override
    protected void onFailure(ResultPayload payload) {
        payload.setChecked(true);
        ToastUtils.show(payload.detail);
    }
}
