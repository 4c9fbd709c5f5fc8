/*
 * Runs a lighter start-up screen that prefetches rolling home data into
 * AppConstants.LiveHub.rollingPositionHolder and starts JPush on devices other than HUAWEI and
 * Xiaomi. It then finishes itself after AdManager's adDelayTime. It requests no permissions and
 * opens no guide or ad screen, and the delayed delayHandler message is what closes it.
 */
package com.midenia.choiassociatedpress.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.rolling.RollApi;
import com.midenia.choiassociatedpress.rolling.bean.HomePageBean;

import java.util.Set;

/**
 * The type Launch loading activity.
 */
public class LaunchLoadingActivity extends BaseActivity {


    /**
     * Finishes on any message; onCreate posts exactly one.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            Logger2.logError("广告 finish");
        }
    };

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        requestRollingList();
        initPush();
        // The finish is scheduled straight away, whether or not the rolling request or the push
        // registration has answered.
        delayHandler.sendEmptyMessageDelayed(0,AdManager.getInstance().adDelayTime);

    }

    private void initPush() {
        String manufacturer = DeviceUtils.getManufacturer();
        // This is the same exact manufacturer test used in onResume and onPause, so JPush
        // lifecycle calls happen only where it was initialised.
        if (!"HUAWEI".equals(manufacturer) && !"Xiaomi".equals(manufacturer)) {
            JPushInterface.init(getApplicationContext());
            setPushAlias();
        }
    }

    private void setPushAlias() {
        // The alias is the device id with null tags, and a result code of 0 triggers reporting the
        // registration id.
        JPushInterface.setAliasAndTags(this, AppInfoUtils.getDeviceId(), null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                if (code == 0) {
                    AccountApi.reportPushId(JPushInterface.getRegistrationID(LaunchLoadingActivity.this));
                }
            }
        });
    }

    private void requestRollingList() {
        RollApi.getDepthHome(1000, new ResultCallback2<HomePageBean>() {

            @Override
            public void onSuccess(@NonNull HomePageBean homePageBean) {
                // Success stores the bean in a static holder, and failure clears the holder to
                // null, so no earlier result is kept.
                AppConstants.LiveHub.rollingPositionHolder = homePageBean;
            }

            @Override
            protected void onFailure(FailureResult result) {
                super.onFailure(result);
                AppConstants.LiveHub.rollingPositionHolder = null;
            }
        });
    }


    @Override
    public void onResume() {
        // 华为和小米不使用 JPush
        String manufacturer = DeviceUtils.getManufacturer();
        if (!"HUAWEI".equals(manufacturer) && !"Xiaomi".equals(manufacturer))
            JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        String manufacturer = DeviceUtils.getManufacturer();
        if (!"HUAWEI".equals(manufacturer) && !"Xiaomi".equals(manufacturer))
            JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    public void finish() {
        // The transition is applied after super.finish, so the timed close animates with zoom-in /
        // normal-out.
        super.finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_normal_out);
    }



}
