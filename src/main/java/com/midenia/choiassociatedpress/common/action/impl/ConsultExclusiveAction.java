/*
 * Opens an exclusive consult article and records it as read. The bundle gets the article_id, fixed
 * params_type, source and stem_from values, and the route scheme. The id is then appended to a
 * comma-separated read_ids list in preferences named after ConsultExclusiveActivity's class.
 * Finally the screen starts for result 1007 from an Activity, or as a new task otherwise.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.consult.ConsultExclusiveActivity;

import java.util.Map;

import platform.util.SharedPrefs;

/**
 * 资讯独家跳转处理
 */
public class ConsultExclusiveAction implements ActionHandler{

    /**
     * Used only as the preferences file name; it is a literal, so renaming the activity class does
     * not change it.
     */
    private String exclusiveClassName = "com.midenia.choiassociatedpress.consult.ConsultExclusiveActivity";

    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> params, Bundle bundle) {
        boolean b = false;
        if(params != null && params.containsKey("article_id")) {
            String id = params.get("article_id");
            bundle.putSerializable("article_id", id);
            bundle.putString("params_type", "2");
            String source = "internal_reference";
            bundle.putString("source", source);
            // The second parameter, named scheme here, is saved under the key "schema".
            bundle.putString("schema", scheme);
            bundle.putString("stem_from", "stem_from_inter");

            // remember the article as read
            SharedPrefs sharedPrefs = new SharedPrefs(context, exclusiveClassName);
            // Ids are kept as one string, each followed by a comma, so reading ids 12 and 345
            // gives "12,345,".
            String ids = sharedPrefs.getString("read_ids", "");

            // contains is a plain substring test on the whole stored string; for example, "" with
            // id 12 becomes "12,".
            if(!ids.contains(id)){
                StringBuilder idBuilder = new StringBuilder(ids);
                idBuilder.append(id).append(",");
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("read_ids", idBuilder.toString());
                // commit writes synchronously, so the updated list is stored before the screen
                // opens.
                editor.commit();
            }

            if (context instanceof Activity) {
                ActivityNavigator.startActivityForResultFromContext(context, ConsultExclusiveActivity.class, bundle, 1007);
            } else {
                ActivityNavigator.startActivityWithFlags(context, ConsultExclusiveActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            b = true;
        }
        // b stays false when article_id is missing.
        return b;
    }

}
