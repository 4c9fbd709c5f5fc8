/*
 * Opens CommentDetailActivity for the article_id in the link parameters and adds a skip_topic flag
 * to the extras bundle. From an Activity it starts the screen through ActivityNavigator's
 * for-result helper with the value 1005; from any other context it starts the screen in a new
 * task. Without article_id it does nothing and returns false.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

/**
 * 机会电报评论详情
 */
public class CommentDetailAction implements ActionHandler {
    private final String actionName;

    public CommentDetailAction(){
        actionName = "SpecialTelegram";
    }

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        // The bundle is written to, so it must be non-null whenever article_id is present.
        if (params != null && params.containsKey("article_id")) {
            bundle.putString("article_id", params.get("article_id"));
            // 跳过话题标题
            bundle.putString("skip_topic","skip_topic");
            if (act instanceof Activity) {
                ActivityNavigator.startActivityForResultFromContext(act, CommentDetailActivity.class, bundle, 1005);
            } else {
                // A plain Context has no for-result start, so this path uses the flag-based start
                // with NEW_TASK and CLEAR_TOP.
                ActivityNavigator.startActivityWithFlags(act, CommentDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return true;
        }
        return false;
    }

}
