/*
 * Runs the app's cold-start screen. When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT,
 * the existing task is moved to the foreground and this activity finishes at once. Otherwise it
 * prefetches rolling home data into AppConstants.LiveHub.rollingPositionHolder, starts JPush on
 * devices other than HUAWEI and Xiaomi, and requests four permissions. Only when the permission
 * stream completes does it choose between the guide screen and the opening ad. It then finishes
 * itself through delayHandler after AdManager's adDelayTime.
 */
package com.midenia.choiassociatedpress.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midenia.base.settings.SettingsHelper;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.location.LocationHelper;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.rolling.RollApi;
import com.midenia.choiassociatedpress.rolling.bean.HomePageBean;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Set;

import platform.util.SharedPrefs;

/**
 * The type Launch activity.
 */
public class LaunchActivity extends BaseActivity {


    /**
     * Any message finishes the activity. showAdThenFinish posts one delayed by adDelayTime, so the
     * next screen has already started before this one closes.
     */
    @SuppressLint("HandlerLeak")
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

    /**
     * 是否全屏
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        int flag = getIntent().getFlags();
        // 任务已存在时直接把它移到前台，不再走启动流程
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // The move is flagged as not user-initiated, and nothing else starts in this branch.
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            finish();
        } else {
            // Neither the rolling prefetch nor the push setup gates what follows. Only the
            // permission flow leads on to the next screen, through onComplete.
            requestRollingList();
            initPush();
            requestPermissions();

        }
    }

    /**
     * The manufacturer comparison is exact and case-sensitive, so only the strings "HUAWEI" and
     * "Xiaomi" skip JPush. onResume and onPause repeat the same test, so JPush lifecycle calls are
     * made only where it was initialised.
     */
    private void initPush() {
        String manufacturer = DeviceUtils.getManufacturer();
        if (!"HUAWEI".equals(manufacturer) && !"Xiaomi".equals(manufacturer)) {
            JPushInterface.init(getApplicationContext());
            setPushAlias();
        }
    }

    private void setPushAlias() {
        // The device id becomes the push alias and the tags stay null. Only a result code of 0
        // reports the JPush registration id to AccountApi.
        JPushInterface.setAliasAndTags(this, AppInfoUtils.getDeviceId(), null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                if (code == 0) {
                    AccountApi.reportPushId(JPushInterface.getRegistrationID(LaunchActivity.this));
                }
            }
        });
    }

    private void requestRollingList() {
        // On success the bean goes into a static holder. On failure the holder is reset to null,
        // so an earlier result from the same process is not left in place.
        RollApi.getDepthHome(1000, new ResultCallback2<HomePageBean>() {

            @Override
            public void onSuccess(@NonNull HomePageBean homePageBean) {
                AppConstants.LiveHub.rollingPositionHolder = homePageBean;
            }

            @Override
            protected void onFailure(FailureResult result) {
                super.onFailure(result);
                AppConstants.LiveHub.rollingPositionHolder = null;

            }
        });
    }

    /**
     * Decides what follows the launch screen by comparing the stored version code in the
     * "first_login" prefs with the current one.
     */
    private void saveFirstLoginState() {
        int currentVersionCode = AppInfoUtils.getVersionCode();
        SharedPrefs mSharedPrefs = new SharedPrefs(this, "first_login");
        // When nothing is stored yet, the old version code defaults to 0 and the first-login flag
        // to true, so the first run always updates both and shows the guide.
        int oldVersionCode = mSharedPrefs.getInt("version_code", 0);
        boolean isFirstLogin = mSharedPrefs.getBoolean("is_first_login", true);
        // 首次登录或者版本不同，则更新版本
        if (isFirstLogin || currentVersionCode != oldVersionCode) {
            mSharedPrefs.putBoolean("is_first_login", false);
            mSharedPrefs.putInt("version_code", currentVersionCode);
            // 首次启动或新版本先进引导页，引导页最后一页进入首页；广告配置照常拉取
            ActivityNavigator.startActivity(this, GuideFirstActivity.class);
            AdManager.getInstance().fetchAdConfig();
            return;
        }
        // Otherwise the opening ad (or, without one, the main screen) follows.
        AdManager.getInstance().fetchOpeningAd();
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
        // Both exits, the brought-to-front branch and the delayed message, go through this
        // override, so each gets the zoom-in / normal-out transition.
        super.finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_normal_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    private void requestPermissions() {
        // requestEach emits one Permission result per name and calls onComplete once all four are
        // delivered, which is what moves the app past this screen.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(permissions)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission result) {
                        // From Android 6 WRITE_SETTINGS is granted in system settings, not by a runtime request.
                        if (Manifest.permission.WRITE_SETTINGS.equals(result.name)
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && Settings.System.canWrite(LaunchActivity.this)) {
                            // The early return skips handlePermission, so this case neither logs
                            // nor reads the settings twice.
                            AppConfig.settingsValue = SettingsHelper.readSettings(LaunchActivity.this);
                            return;
                        }
                        handlePermission(result);
                    }

                    private void handlePermission(Permission result) {
                        // Only two grants trigger work: location refreshes the last known
                        // location, and WRITE_SETTINGS reads settings into
                        // AppConfig.settingsValue. Storage grants are only logged.
                        if (result.granted) {
                            Log.d("PermissionsUtils", "已获取权限" + result.name);
                            switch (result.name) {
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    LocationHelper.getInstance().refreshLastLocation(LaunchActivity.this);
                                    break;
                                case Manifest.permission.WRITE_SETTINGS:
                                    AppConfig.settingsValue = SettingsHelper.readSettings(LaunchActivity.this);
                                    break;
                            }
                        } else if (result.shouldShowRequestPermissionRationale) {
                            Log.e("PermissionsUtils", "已拒绝权限" + result.name);
                        } else {
                            Log.e("PermissionsUtils", "已拒绝权限" + result.name + "并不再询问");
                        }
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // This is the single place the launch flow continues, after every
                        // permission result has arrived.
                        showAdThenFinish();
                    }
                });


    }

    private void showAdThenFinish() {
        // saveFirstLoginState runs first, so the guide or ad flow starts before the finish message
        // fires. adDelayTime is taken as milliseconds, as sendEmptyMessageDelayed expects.
        saveFirstLoginState();
        delayHandler.sendEmptyMessageDelayed(0,AdManager.getInstance().adDelayTime);
    }

}
