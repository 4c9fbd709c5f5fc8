/*
 * Abstract base for activities that host fragments in the R.id.fragment_content container. Like
 * BaseActivity, it registers with AppManager in onCreate, removes itself in onDestroy and plays
 * enter and exit animations when IsUseCurrentTransitionAnim returns true. BaseFragment's
 * navigation helpers call its fragment methods. All of them commit with commitAllowingStateLoss,
 * so they do not throw after state is saved, but such a change may be lost when the activity is
 * restored.
 */
package com.midenia.choiassociatedpress.main.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app.SwipeBackFragmentActivity;

/**
 * 基于fragment 的activity
 */

public abstract class BaseFragmentActivity extends SwipeBackFragmentActivity {
    /**
     * Set by showLoading and cleared by stopLoading.
     */
    protected boolean mIsLoading = false;

    protected Dialog mProgesssDialog;

    protected boolean IsUseCurrentTransitionAnim() {
        return true;
    }

    protected boolean isSingle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.push(this, isSingle());
        ShareUtils.getInstance().init(this);
        if (IsUseCurrentTransitionAnim()) {
            overridePendingTransition(R.anim.activity_tran_right_in, R.anim.activity_tran_right_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeFromStack(this);
    }

    /**
     * 显示 ProgressDialog
     */
    public void showLoading() {
        // The old dialog is dismissed before a new one is created, so repeated calls leave at most
        // one dialog referenced.
        mIsLoading = true;
        if (mProgesssDialog != null) {
            mProgesssDialog.dismiss();
        }

        mProgesssDialog= DialogUtils.createRotatingLoadingDialog(this, false);
    }

    /**
     * 停止显示 ProgressDialog
     */
    public void stopLoading() {
        mIsLoading = false;
        if (mProgesssDialog != null) {
            mProgesssDialog.dismiss();
        }
    }

    /**
     * 替换fragment
     */
    public void replaceFragment(Fragment fragment) {
        // Swaps the container's fragment with no back-stack entry, so Back does not return to the
        // previous fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same replace, but recorded on the back stack under the fragment's class name. That name is
     * what backToFragment must be given as its tag.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换fragment，不加入到回退栈
     */
    public void addFragmentWithoutBack(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 回退fragment
     */
    public void backToFragment(String tag) {
        // popBackStackImmediate with flags 0 pops every entry above the newest one named tag and
        // keeps that entry; if no entry has that name, nothing is popped.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        manager.popBackStackImmediate(tag, 0);
        ft.commitAllowingStateLoss();
    }

    /**
     * 回退到栈顶
     */
    public void backToTop() {
        // popBackStack only enqueues, so the count stays fixed during the loop. With 3 entries, 3
        // pops are queued and the stack is empty once they run.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        for (int idx = 0; idx < manager.getBackStackEntryCount(); idx++) {
            manager.popBackStack();
        }
        ft.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation for this activity closing, applied right after super.finish.
        if (IsUseCurrentTransitionAnim()) {
            overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_tran_right_out);
        }
    }
}
