/*
 * Base fragment with one-time lazy loading, loading dialogs, navigation helpers that forward to
 * the host activity, and analytics for how long a page was viewed. lazyLoad is reached from both
 * onResume and setUserVisibleHint, and fires onLazyLoad the first time the visible hint is true.
 * The navigation helpers cast getActivity(), so the host must be a BaseFragmentActivity. The
 * timing events measure from mStartTime, which subclasses are expected to set.
 */
package com.midenia.choiassociatedpress.main.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * fragment 基类
 */

public class BaseFragment extends Fragment {
    protected boolean mIsBlocking = false;// 是否是显示阻塞的加载对话框
    protected boolean mIsHidden = false;

    protected Dialog mDialog;

    /**
     * Set once onLazyLoad has fired and never reset in this class, so onLazyLoad runs at most once
     * per fragment instance.
     */
    private boolean mHasLoaded;

    //统计时长的开始时间
    protected Date mStartTime;

    //fragment 可见时只加载一次
    private void lazyLoad(){
        // Whichever of onResume or setUserVisibleHint first sees a true hint triggers the load.
        // The flag is set before onLazyLoad so that a re-entrant call cannot load twice.
        if(getUserVisibleHint() && !mHasLoaded){
            mHasLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * Uses the runtime class's simple name, so each subclass reports its own name without
     * overriding.
     */
    public String getFragmentName(){
        return this.getClass().getSimpleName();
    }

    protected void onLazyLoad(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismisses any previous dialog before creating a new one, so only one is referenced. Unlike
     * showBlockingLoading, it leaves mIsBlocking unchanged.
     */
    public void showLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog= DialogUtils.createRotatingLoadingDialog(getContext(), false);
    }

    public void showBlockingLoading() {
        mIsBlocking = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = DialogUtils.showLoadingDialog(getActivity(), true);
    }

    /**
     * Resets the blocking flag and dismisses the dialog but keeps the reference, so a later show
     * call dismisses it again before replacing it.
     */
    public void hideLoading() {
        mIsBlocking = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * This and the helpers below throw ClassCastException if the host activity is not a
     * BaseFragmentActivity.
     */
    public void replaceFragment2(Fragment fragment) {
        ((BaseFragmentActivity) getActivity()).replaceFragment(fragment);
    }

    public void addFragment2(Fragment fragment) {
        ((BaseFragmentActivity) getActivity()).addFragment(fragment);
    }

    /**
     * 替换fragment，不加入到回退栈
     */
    public void addFragmentWithoutBack2(Fragment fragment) {
        ((BaseFragmentActivity) getActivity()).addFragmentWithoutBack(fragment);
    }

    /**
     * 回退fragment
     */
    public void backToFragment2(String tag) {
        ((BaseFragmentActivity) getActivity()).backToFragment(tag);
    }


    public void backToTop2() {
        ((BaseFragmentActivity) getActivity()).backToTop();
    }

    /**
     * Same rule as the activity bases: code 2 toasts msg, and any other code toasts the generic
     * network-error text.
     */
    protected void handleHttpFailure(int returnCodeNetError, String msg){
        Logger2.logDebug(msg);
        if(2 == returnCodeNetError ){
            ToastUtils.show(msg);
        }else {
            ToastUtils.show(R.string.msg_network_error);
        }
    }

    /**
     * Reports the seconds since mStartTime, so mStartTime must be set before calling. A start 7 s
     * ago sends the title and "7s". An empty title is replaced with a fixed default.
     */
    protected void trackEvent(String eventName, String title) {
        Date endTime = new Date();
        String time = String.valueOf(DateUtils2.diffSeconds(mStartTime, endTime));
        // Durations that are not above zero, such as a 0 s visit, send no event.
        if (Integer.valueOf(time) > 0) {
            Map<String, Object> map = new HashMap<>();
            if(TextUtils.isEmpty(title))  title = "示例资讯";
            map.put("title", title);
            map.put("time", time + "s");
            AnalyticsTracker.trackEventObject(getActivity(),eventName, map);
        }
    }

    /**
     * Unlike trackEvent, it does nothing when mStartTime is null. It sends the event even for 0
     * seconds and adds the position to the map.
     */
    protected void trackEventWithPosition(String eventName, String title, String position){
        if(mStartTime != null){
            Date endTime = new Date();
            String time = String.valueOf(DateUtils2.diffSeconds(mStartTime, endTime));
            Map<String, Object> map = new HashMap<>();
            if(TextUtils.isEmpty(title))  title = "示例资讯";
            map.put("title", title);
            map.put("time", time + "s");
            map.put("position", position);
            AnalyticsTracker.trackEventObject(getActivity(), eventName, map);
        }
    }


    public void onReload() {
    }
}
