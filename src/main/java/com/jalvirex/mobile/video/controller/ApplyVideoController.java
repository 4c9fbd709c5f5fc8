/*
 * Wires the apply-video button so that a click makes the hosting activity send an apply request.
 * The click also clears the activity's polling-success and task-scheduled flags, then greys out,
 * relabels and disables the button until something re-enables it.
 */
package com.jalvirex.mobile.video.controller;

import android.view.View;

import com.melrelix.account.R;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.mobile.video.activity.ApplyVideoActivity;

public class ApplyVideoController extends ListenerControllerAdapter implements View.OnClickListener {

    private ApplyVideoActivity mActivity;
    private MemberCache mCache = DataCache.getInstance().getCache();

    /**
     * Only the view registered under btn_apply_video gets this controller as its click listener;
     * other ids are ignored.
     */
    @Override
    public void register(int id, View view) {
        switch (id) {
            case R.id.btn_apply_video:
                view.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The context is cast on every click, so this controller must be attached to an
        // ApplyVideoActivity or the cast throws.
        mActivity = (ApplyVideoActivity) getContext();
        int id = v.getId();
        if (id == R.id.btn_apply_video) {
            mActivity.sendApplyRequest();
            mActivity.setPollingSuccess(false);
            mActivity.setTaskScheduled(false);
            mActivity.getmApplyVideo().setBackgroundResource(R.color.global_dislable_fontcolor);
            mActivity.getmApplyVideo().setText("正在申请视频见证...");
            mActivity.getmApplyVideo().setClickable(false);
        }
    }
}
