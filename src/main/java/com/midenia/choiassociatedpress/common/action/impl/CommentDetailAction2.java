/*
 * Opens the comment detail screen for a route carrying detail_id. The id is stored in the bundle
 * as article_id and recorded in the Rolling section prefs. The screen then starts for a result
 * from an Activity, or as a new task otherwise.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class CommentDetailAction2 implements ActionHandler {

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        if(params != null && params.containsKey("detail_id")) {
            String articleId = params.get("detail_id");
            // The route key is detail_id, but the screen receives it under article_id.
            bundle.putString("article_id", articleId);
            // The id is added to the Rolling section before the launch is attempted.
            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Rolling, articleId);
            if (context instanceof Activity) {
                // Request code 1007 is the same one the consult actions use.
                ActivityNavigator.startActivityForResultFromContext(context, CommentDetailActivity.class, bundle, 1007);
            } else {
                ActivityNavigator.startActivityWithFlags(context, CommentDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return true;
        }
        return false;
    }

}
