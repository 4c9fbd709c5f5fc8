// Stand-in for the QQ SDK's Tencent entry point (no registry serves the QQ SDK; sign-in and share
// need the QQ app and Tencent's servers). Sign-in and share report that QQ is missing when it is
// not installed, else the user's cancel, as the real SDK does when the user backs out; results
// handed to onActivityResultData are reported as a cancel, since no QQ screen answers here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.open.utils.SystemUtils;

public class Tencent {

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return answer(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    private int answer(IUiListener listener) {
        if (!SystemUtils.checkMobileQQ(context)) {
            if (listener != null) {
                listener.onError(new UiError(Constants.ERROR_QQ_MISSING, "QQ is not installed", null));
            }
            return Constants.ERROR_QQ_MISSING;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE
                && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
