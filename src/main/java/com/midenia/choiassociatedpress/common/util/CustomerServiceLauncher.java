/*
 * Opens the customer-service chat screen for the logged-in user. A logged-out user is sent to the
 * login screen instead. For a logged-in user, profile fields from UserSession are packed into a
 * YSFUserInfo before Unicorn opens its service activity.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.util.Log;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

public class CustomerServiceLauncher {

    public static void openCustomerService(Activity activity) {
        if (!UserSession.isLoggedIn()) {
            // Request code 1025 comes back to the calling activity's onActivityResult, and the
            // chat does not open on this call.
            ActivityNavigator.startActivityForResult2(activity, UserLoginActivity.class, 1025);
            return;
        }
        ConsultSource consultSource = new ConsultSource("", null, null);
        Log.i("customServiceEntrance", "customServiceEntrance: " + UserSession.getUsername());

        // User Info
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = UserSession.getUserId();
        int sex = UserSession.getSex();
        String sexStr = "未知";
        // A sex value of 1 or 2 picks one of the two labels; any other value, including 0, keeps
        // the default label.
        if (sex == 1) {
            sexStr = "先生";
        } else if (sex == 2) {
            sexStr = "女士";
        }
        String dataJson = "[{\"key\":\"real_name\", \"value\":\"" + UserSession.getUsername() + "\"}," +
                "{\"key\":\"mobile_phone\", \"value\":\"" + UserSession.getUserPhone() + "\"}," +
                "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"" + sexStr + "\"}]";
        userInfo.data = dataJson;
        // The user info has to be registered before the service activity opens, so the session
        // starts with this profile.
        Unicorn.setUserInfo(userInfo);
        Unicorn.openServiceActivity(activity, "返回", consultSource);
    }

}
