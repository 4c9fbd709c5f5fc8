/*
 * Opens the deepness article screen for the article_id route parameter. The bundle gets the id,
 * params_type 1 and a stem_from marker, and the id is recorded in the Deepness section prefs. The
 * screen then starts normally from an Activity, or as a new task otherwise.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;

import java.util.Map;

public class ConsultDeepnessAction implements ActionHandler{

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        if(params != null && params.containsKey("article_id")) {
            bundle.putString("article_id", params.get("article_id"));
            // Type 1 here, whereas ConsultDeepnessListAction opens the same activity with type 2.
            bundle.putString("params_type", "1");
            bundle.putString("stem_from", "stem_from_deepness");
            // Recorded before the screen starts; unlike the list action, this launch requests no
            // result.
            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Deepness, params.get("article_id"));
            if (context instanceof Activity) {
                ActivityNavigator.startActivityWithBundle(context, ConsultDeepnessActivity.class, bundle);
            } else {
                ActivityNavigator.startActivityWithFlags(context, ConsultDeepnessActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return true;
        }
        return false;
    }

}
