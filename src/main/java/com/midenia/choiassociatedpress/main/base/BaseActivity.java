/*
 * Base activity that can switch to full screen before the window is set up. It registers itself
 * with AppManager's stack, initialises the ShareUtils singleton with itself and plays a slide-in
 * animation. onDestroy removes it from that stack, and finish plays the exit animation. Subclasses
 * steer this by overriding isFullScreen, isSingle and isTransitionEnabled, which are read in
 * onCreate and finish. It also gives one shared way to report HTTP failures as toasts.
 */
package com.midenia.choiassociatedpress.main.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * activity 基类
 */

public class BaseActivity extends SwipeBackActivity{
    /**
     * Points at this activity, so inner classes can reach it where this would name the inner
     * object.
     */
    protected BaseActivity mActivity = this;
    protected boolean mIsLoading = false;

    /**
     * stopLoading dismisses this when it is non-null, but nothing in this class assigns it, so
     * subclasses must create it.
     */
    protected Dialog mProgressDialog;

    /**
     * Activity切换时是否使用动态画面
     *
     * @return true: 是 false: 否
     */
    protected boolean isTransitionEnabled() {
        return true;
    }

    /**
     * 是否全屏
     * @return true: 是 false: 否
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 是否单例
     * @return true: 是 false: 否
     */
    protected boolean isSingle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen setup runs ahead of super.onCreate, so it comes before any subclass
        // calls setContentView; requestWindowFeature must come before content is set.
        if (isFullScreen()){
            // On Android 9 and later, content is laid out into the display cutout on the short
            // edges and the status bar is hidden through system UI flags, ORed onto the current
            // flags so existing ones are kept. Older versions use the no-title feature plus
            // FLAG_FULLSCREEN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                View decorView = getWindow().getDecorView();
                int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
            }else {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate and is paired with removeFromStack in onDestroy;
        // the isSingle answer is passed along to AppManager.
        AppManager.push(this, isSingle());
        ShareUtils.getInstance().init(this);
        if (isTransitionEnabled()) {
            // Enter animation for the move into this activity; the matching exit animation is
            // applied in finish.
            overridePendingTransition(R.anim.activity_tran_right_in, R.anim.activity_tran_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeFromStack(this);
    }

    public void showLoading() {
    }

    /**
     * Only clears the flag when no dialog was ever assigned.
     */
    public void stopLoading() {
        mIsLoading = false;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Logs msg, then toasts msg itself only when the code is 2; any other code, such as 0 or 1,
     * shows the generic network-error string instead.
     */
    protected void handleHttpFailure(int returnCodeNetError, String msg) {
        Logger2.logDebug(msg);
        if(2 == returnCodeNetError ){
            ToastUtils.show(msg);
        }else {
            ToastUtils.show(R.string.msg_network_error);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is overridden right after super.finish so that it applies to this activity
        // closing.
        if (isTransitionEnabled()) {
            overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_tran_right_out);
        }
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return super.createConfigurationContext(overrideConfiguration);
    }
}
