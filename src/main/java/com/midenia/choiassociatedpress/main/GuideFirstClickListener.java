package com.midenia.choiassociatedpress.main;

import android.app.Activity;
import android.view.View;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

/**
 * The last page of the first-run guide: opens the main screen and closes the guide.
 */
public class GuideFirstClickListener implements View.OnClickListener {

    private final Activity activity;

    public GuideFirstClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startActivity(activity, MainTabActivity.class);
        activity.finish();
    }
}
