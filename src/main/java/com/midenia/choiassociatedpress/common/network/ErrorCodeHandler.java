/*
 * Reacts to account and membership error codes from the server, as an HttpInterceptor. intercept
 * updates UserSession, posts EventBus events and opens the matching screen from the current top
 * activity. It returns true for SSO_LOGIN_ERR, API_VIP_EXPIRED_YOU_WARNING and DEVICE_OFFLINE, and
 * false for API_VIP_EXPIRED_OLE_WARNING and for every other code.
 */
package com.midenia.choiassociatedpress.common.network;

import android.content.Context;
import android.content.Intent;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.account.GoOfflineDialog;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.HttpInterceptor;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;

import de.greenrobot.event.EventBus;

public class ErrorCodeHandler implements HttpInterceptor {
    private static final int SSO_LOGIN_ERR = 10015;
    private static final int DEVICE_OFFLINE = 10016;
    private static final int API_VIP_EXPIRED_YOU_WARNING = 20101;
    private static final int API_VIP_EXPIRED_OLE_WARNING = 20102;

    @Override
    public boolean intercept(int retCode, String msg, String ret) {
        switch (retCode) {
            // Both codes share this branch. The session is cleared and the login screen opened
            // only while UserSession reports a login. true is returned either way.
            case SSO_LOGIN_ERR:
            case API_VIP_EXPIRED_YOU_WARNING:
                // 清除登录状态并跳转登录页
                if (UserSession.isLoggedIn()) {
                    UserSession.clear();
                    EventBus.getDefault().post(new Marker());
                    Context context = AppManager.getTopActivity();
                    if (context != null) {
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses a login screen already in the
                        // back stack and finishes the activities above it, instead of stacking a
                        // new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
                return true;
            case DEVICE_OFFLINE:
                // Skipped when the offline dialog is already the top activity, so repeated offline
                // codes do not stack dialogs.
                if (!(AppManager.getTopActivity() instanceof GoOfflineDialog)) {
                    GoOfflineDialog.gotoOfflineDialogIfNeeded();
                }
                return true;
            case API_VIP_EXPIRED_OLE_WARNING:

                // The stored expiry time is reset to 0 before VipPlaceholderEvent is posted, so
                // listeners that react to the event read the reset value.
                UserSession.setVipExpireTime(0L);
                EventBus.getDefault().post(new VipPlaceholderEvent());


                Context context = AppManager.getTopActivity();
                if (context != null) {
                    Intent intent = VipWebShellPlusActivity.newIntent(context
                            , UrlBuilder.buildUrl(AppConfig.api3Domain, ApiPaths.PayPaths.PREPAY)
                            , true
                            , false
                    );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return false;
                }
                return false;
        }
        return false;
    }
}
