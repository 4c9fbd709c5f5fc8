// Stand-in for the QQ SDK's UserInfo (no registry serves the QQ SDK): Tencent's user-info server
// can't be reached here, so the request reports an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ user info service unavailable", token.getOpenId()));
        }
    }
}
