/*
 * Opens the exclusive list screen when the route carries both title and list_id, passing them as
 * title and id with source internal_reference. Launch flags are used only when the context is not
 * an Activity.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.consult.ConsultExclusiveListActivity;

import java.util.Map;

/**
 * 独家列表
 */

public class ConsultExclusiveListAction implements ActionHandler {

    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        // Both keys are required; a route with only one of them returns false and opens nothing.
        if(map != null && map.containsKey("title") && map.containsKey("list_id")) {
            String title = map.get("title");
            // list_id is passed to the list screen under the key id.
            bundle.putString("id", map.get("list_id"));
            bundle.putString("title", title);
            bundle.putString("source", "internal_reference");
            // From an Activity this is a plain start with no result request, unlike the
            // single-article action.
            if (context instanceof Activity) {
                ActivityNavigator.startActivityWithBundle(context, ConsultExclusiveListActivity.class, bundle);
            } else {
                ActivityNavigator.startActivityWithFlags(context, ConsultExclusiveListActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return true;
        }
        return false;
    }

}
