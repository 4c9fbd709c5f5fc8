/*
 * Opens SubjectTalkActivity with pay_column_index 1 for logged-in users, and otherwise sends the
 * user to UserLoginActivity; in both cases it returns true.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.talk.SubjectTalkActivity;

import java.util.Map;

/**
 * 功能描述：跳转到 聊
 */
public class TalkAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> query, Bundle bundle) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, SubjectTalkActivity.class);
            intent.putExtra("pay_column_index", 1);
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP also removes
                // activities above an existing SubjectTalkActivity in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else {
            // A non-Activity context opens the login page in a new task.
            // 1013 is the request code for the login result.
            if (context instanceof Activity) {
                // Only an Activity can receive a result, which is why the cast is made in this
                // branch alone.
                ActivityNavigator.startActivityForResult2((Activity) context, UserLoginActivity.class, 1013);
            } else {
                Intent loginIntent = new Intent(context, UserLoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without an Activity no result comes back, so the login screen is started
                // plainly.
                context.startActivity(loginIntent);
            }
        }
        return true;
    }
}
