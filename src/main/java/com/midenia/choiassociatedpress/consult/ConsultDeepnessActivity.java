/*
 * Deep-read detail screen that reuses the base web view activity with request type 2 and turns on
 * the current transition animation.
 */
package com.midenia.choiassociatedpress.consult;

/**
 * @描述： 深度 webview
 *
 */

public class ConsultDeepnessActivity extends BaseDetailsWebviewActivity {

    @Override
    protected boolean IsUseCurrentTransitionAnim() {
        return true;
    }

    @Override
    public int initRequestUrl() {
        return 2;
    }

}
