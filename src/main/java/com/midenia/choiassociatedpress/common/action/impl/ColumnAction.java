/*
 * Opens a column screen chosen from the colunm_id query value: one fixed id goes to
 * InteractPlatformsActivity, and any other id goes to column detail, with or without the caller's
 * bundle, in a new task when the context is not an Activity.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

import java.util.Map;

public class ColumnAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> query, Bundle bundle) {
        boolean isDeal = false;
        // The key is spelled colunm_id, and the result is true whenever it is present, whichever
        // screen is opened.
        if (query != null && query.containsKey("colunm_id")) {
            isDeal = true;
            if ("20020".equals(query.get("colunm_id"))) {
                ActivityNavigator.startActivityFromContext(context, InteractPlatformsActivity.class);
            } else {
                if (context instanceof Activity) {
                    if (bundle != null) {
                        ActivityNavigator.openColumnDetailWithBundle(context, query.get("colunm_id"),bundle);
                    }else {
                        ActivityNavigator.openColumnDetail(context, query.get("colunm_id"), "");
                    }
                } else {
                    // A non-Activity context drops the bundle and uses the new-task variant.
                    ActivityNavigator.openColumnDetailNewTask(context, query.get("colunm_id"), "");
                }
            }
        }
        return isDeal;
    }
}
