/*
 * Starts UserLoginActivity from the given context for any input and always reports the action
 * handled.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class LoginAction implements ActionHandler {

    private final String tag = ConsultDeepnessAction.class.getSimpleName();

    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> query, Bundle bundle) {
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not added
        // here, so callers should pass an Activity.
        Intent intent = new Intent(context, UserLoginActivity.class);
        context.startActivity(intent);
        return true;
    }
}
