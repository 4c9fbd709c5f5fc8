/*
 * Handles an account action by starting the activity whose intent HBAccount.getHBAccountIntent
 * builds for this context, ignoring scheme, host, query and bundle and always reporting it
 * handled.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.melrelix.commoninterface.HBAccount;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

/**
 * 功能描述：AccountAction
 */
public class AccountAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> query, Bundle bundle) {
        HBAccount.getInstance();
        context.startActivity(HBAccount.getHBAccountIntent(context));
        return true;
    }
}
