/*
 * Opens ConsultDeepnessActivity for the article_id route parameter with params_type 2 and source
 * internal_reference, the same pair ConsultExclusiveAction sets. It starts the screen for result
 * 1007 from an Activity, or as a new task otherwise.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;

import java.util.Map;

public class ConsultDeepnessListAction implements ActionHandler {

    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        if (map != null && map.containsKey("article_id")) {
            String articleId = map.get("article_id");
            bundle.putSerializable("article_id", articleId);
            // Type 2, where ConsultDeepnessAction sends 1 to the same activity; no stem_from and
            // no section record are set here.
            bundle.putString("params_type", "2");
            bundle.putString("source", "internal_reference");
            if (context instanceof Activity) {
                ActivityNavigator.startActivityForResultFromContext(context, ConsultDeepnessActivity.class, bundle, 1007);
            } else {
                ActivityNavigator.startActivityWithFlags(context, ConsultDeepnessActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return true;
        }
        // Without article_id nothing starts and false is returned.
        return false;
    }

}
