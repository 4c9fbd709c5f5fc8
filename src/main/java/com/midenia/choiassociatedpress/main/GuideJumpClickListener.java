package com.midenia.choiassociatedpress.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

/**
 * A guide page's jump button: leaves the guide for the main screen and opens the page's target
 * address over it.
 */
public class GuideJumpClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String target;

    public GuideJumpClickListener(Activity activity, String target, int targetId) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startActivity(activity, MainTabActivity.class);
        if (!TextUtils.isEmpty(target)) {
            ActivityNavigator.openWebUrlFromContext(activity, target);
        }
        activity.finish();
    }
}
