/*
 * Opens CommentDetailActivity for the article_id in the query, adding that id and a category of
 * remind to the caller's bundle, and returns true only when article_id is present.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

import java.util.Map;

/**
 * 功能描述：评论
 */
public class CommentAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> query, Bundle bundle) {
        boolean isDeal = false;
        if (query != null && query.containsKey("article_id")) {
            isDeal = true;
            // The extras are written into the passed bundle itself, so the caller's bundle still
            // carries them afterwards.
            bundle.putString("article_id", query.get("article_id"));
            bundle.putString("category", "remind");
            if (context instanceof Activity) {
                // Activity contexts launch with 1007 passed along; other contexts start with
                // new-task and clear-top flags.
                ActivityNavigator.startActivityForResultFromContext(context, CommentDetailActivity.class, bundle, 1007);
            } else {
                ActivityNavigator.startActivityWithFlags(context, CommentDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        return isDeal;
    }
}
