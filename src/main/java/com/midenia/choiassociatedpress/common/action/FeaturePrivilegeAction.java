/*
 * Closes the screen that received the link: execute casts the context to Activity and finishes it,
 * so any other Context type throws. It returns false.
 */
package com.midenia.choiassociatedpress.common.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

class FeaturePrivilegeAction implements ActionHandler {

    private final String actionName;

    FeaturePrivilegeAction() {
        actionName = "FeaturePrivilegeAction";
    }

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        ((Activity)act).finish();
        return false;
    }
}
