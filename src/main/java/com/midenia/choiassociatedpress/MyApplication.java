/*
 * Application entry point that sets up SDKs, local storage, networking and theme at process start,
 * and reacts to the app moving between foreground and background. onCreate resolves the channel
 * first, then runs synchronous setup, then posts two delayed batches to the main looper.
 * ForegroundMonitor callbacks drive shared state: onBackground stores the time the app was left
 * and stops quote polling. onForeground restarts polling and uses that stored time, the resetApp
 * flag and a WeChat flag to decide whether to relaunch the main tab with the launch and ad screen.
 * The static app field gives the rest of the code access to this instance.
 */
package com.midenia.choiassociatedpress;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alivc.player.AliVcMediaPlayer;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.artifex.mupdfdemo.LoadFileUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.audio.around.CrashHandlerStub;
import com.midenia.choiassociatedpress.common.BaseApplication;
import com.midenia.choiassociatedpress.common.badge.BadgeManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.db.ArticleEntity;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.net.HttpClient2;
import com.midenia.choiassociatedpress.common.net.HttpConfig;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.json.JsonParserConfig;
import com.midenia.choiassociatedpress.common.network.CommonParams;
import com.midenia.choiassociatedpress.common.network.ErrorCodeHandler;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.LaunchLoadingActivity;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.OperateActivity;
import com.midenia.choiassociatedpress.mavinverify.VerifyApi;
import com.midenia.choiassociatedpress.more.AppWrapDataActivity;
import com.midenia.choiassociatedpress.quotation.event.StockEntitiesEvent;
import com.midenia.choiassociatedpress.quotation.event.StockIdsEvent;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebViewManager;
import com.midenia.choiassociatedpress.rolling.specialtopic.QiyuImageLoader;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.face.FaceParser;
import platform.push.util.ToastUtils;
import platform.util.ImageLoader;
import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

public class MyApplication extends BaseApplication implements ForegroundMonitor.ForegroundListener {
    /**
     * Set in attachBaseContext and again in onCreate; getApp, getInstance and getContext all
     * return it.
     */
    private static MyApplication app;

    /**
     * True from onCreate until the first onBackground; while true, onForeground skips the ad and
     * relaunch flow, so a cold start is not treated as a return from background.
     */
    public static boolean resetApp = false;

    /**
     * Set true in onCreate and onForeground, false in onBackground.
     */
    public static boolean isForeground = false;
    public static StringBuilder videoUrl = new StringBuilder();
    public HashMap<String, Integer> rollShareMap;

    public static boolean isTransactionShow = true;

    private static final String TAG = "MyApplication";
    public static int SORT_MODE = 1;


    // 为true时，从后台返回可重新进入首页
    public static boolean isBackMainTab = true;

    @Override
    public void onCreate() {
        // Runs first because the Huawei/Xiaomi branch below depends on the channel it resolves.
        ChannelUtils.initChannel(this);

        app = this;

        new CrashHandler();
        super.onCreate();
        Logger2.logError(" onCreate");
        // Marks a fresh process start for onForeground.
        resetApp = true;
        isForeground = true;


        // 从后台返回到前台再次弹出广告的间隔
        startAppSharePre = new SharedPrefs(MyApplication.this, "STARTAPP_INTERVAL_SP_NAME");
        // Holds wechat_go_cls_key, which onForeground reads and resets.
        weChatShare = new SharedPrefs(MyApplication.this, "wechat_share_name");
        rollShareMap = new HashMap<String, Integer>();
        // Registers the onEventMainThread handlers below with greenrobot EventBus, which delivers
        // those events on the main thread.
        EventBus.getDefault().register(this);
        // Subscribes this class to onForeground and onBackground.
        ForegroundMonitor.registerForegroundCallbacks(this, this);

        if (AppConfig.IS_TEST_ENV) {
            Toast.makeText(this, " app is debug", Toast.LENGTH_SHORT).show();
        }
        //初始化华为sdk
        if (ChannelUtils.isHuaweiChannel()) {
            HMSAgent.init(this);
        } else if (ChannelUtils.isXiaomiChannel()) {
            //初始化小米sdk
            initMiCommplatform();
        }

        // Runs before the config and ad requests below, so the JSON parser, error-code
        // interceptor, request signing and proxy flag are already in place when those requests are
        // made.
        initSettings();
        getSloganAndConfig();
        initX5();
        initActiveAndroid();
        initSkin();

        // Called after initSkin, so the skin library is loaded before the stored skin choice is
        // applied.
        setNightMode();
        initAliPlayer();
        initPlatformUtil();

        // 不需要在启动时初始化的代码在 initDelayedTasks 中执行
        initDelayedTasks();

        // 拉取广告配置
        AdManager.getInstance().fetchAdConfig();
        AdManager.getInstance().fetchTeleShareAd();
    }

    private void initDelayedTasks() {
        // The Handler is created on the main thread in onCreate, so these tasks run on the main
        // looper about 3 seconds later, off the startup path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BadgeManager.create(getApplicationContext()).setBadgeCount(0);
                FaceParser.getInstance().init(getApplicationContext());
                initAudio();
                checkPhoneInfo();
                LoadFileUtil.init("CaiLianPress");
                initUnicorn();
            }
        }, 3000);
        // The quote web view manager starts later still, about 8 seconds after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                QuoWebViewManager.getInstance().init();
            }
        }, 8000);
        // Runs immediately: only the Runnable bodies above are delayed.
        initCrashHandler();

        // Umeng logging and MAC collection follow AppConfig.IS_TEST_ENV; page collection is
        // automatic.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(AppConfig.IS_TEST_ENV);
        UMConfigure.macCollectSwitch(AppConfig.IS_TEST_ENV);
        UMConfigure.setProcessEvent(true);
    }

    private void initCrashHandler() {
        ThinkiveInitializer.getInstance().initialze(this);
        // This wraps whatever default handler was installed before this call. Uncaught
        // exceptions are printed, then passed on to that handler or end the process.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                } else {
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    /**
     * Runs in the 3-second delayed batch.
     */
    private void initUnicorn() {
        Unicorn.init(getApplicationContext(), "YOUR_QIYU_APP_KEY", createYsfOptions(), new QiyuImageLoader(getApplicationContext()));
    }

    private void initAliPlayer() {
        AliVcMediaPlayer.init(getApplicationContext());
    }

    public void getSloganAndConfig() {
        MainApi.loadCommonConfig();
    }

    /**
     * The right-side avatar is read from UserSession once, at the moment Unicorn is initialised.
     */
    private YSFOptions createYsfOptions() {
        YSFOptions options =  new YSFOptions();
        options.savePowerConfig = new SavePowerConfig();
        options.uiCustomization = new UICustomization();
        options.uiCustomization.rightAvatar = UserSession.getAvatar();
        options.uiCustomization.inputTextColor = getResources().getColor(R.color.skin_qiyu_edit);
        return options;
    }

    /**
     * Chooses a push service by manufacturer: nothing is registered here for "HUAWEI", MiPush is
     * used for "Xiaomi", and JPush for everything else. String comparisons are exact and
     * case-sensitive, so "huawei" would go to JPush.
     */
    private void checkPhoneInfo() {
        //1.检测手机信息
        String phoneState = DeviceUtils.getManufacturer();
        Logger2.logError(" onCreate checkPhoneInfo phoneState=" + phoneState);
        if (!"HUAWEI".equals(phoneState)) {
            Logger2.logError(" onCreate checkPhoneInfo checkPhoneInfo phoneState=" + phoneState);
            if ("Xiaomi".equals(phoneState)) {
                registerMiPush();
            } else {
                initJPush();
            }
        }
    }

    private void registerMiPush() {
        // 注册push服务
        if (isMainProcess()) {
            Logger2.logError(" MiPushClient registerPush");
            MiPushClient.registerPush(getApplicationContext(), AppConstants.miPushAppId, AppConstants.miPushAppKey);

        }
    }

    /**
     * Called only for the Xiaomi channel. The init listener only logs, and the result code is not
     * checked.
     */
    private void initMiCommplatform() {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(int code, String message) {
                Log.i("AAAA", "Init success");
            }
        });
        // Outside the test environment, the SDK's own alert dialogs and toasts are turned off.
        if (!AppConfig.IS_TEST_ENV) {
            MiCommplatform.getInstance().setAlertDialogDisplay(false);
            MiCommplatform.getInstance().setToastDisplay(false);
        }
    }

    /**
     * Matches each running process entry against both this pid and the package name. It returns
     * false when the service is unavailable or no entry matches.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getPackageName();
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);        // 设置开启日志,发布时请关闭日志
        JPushInterface.init(getApplicationContext());        // 初始化 JPush
    }

    /**
     * Hands the event's stock ids to the callback carried in the event, on the main thread. An
     * event without a callback is ignored.
     */
    public void onEventMainThread(StockIdsEvent event) {
        if (event.callback != null) {
            event.callback.onResult(event.stockIds);
        }
    }

    /**
     * Same pattern for stock entities.
     */
    public void onEventMainThread(StockEntitiesEvent event) {
        if (event.callback != null) {
            event.callback.onResult(event.stocks);
        }
    }

    /**
     * Caches the answer in processType. A process name containing ':' is a sub-process (1); a null
     * or plain name is main (0). Later calls skip the lookup.
     */
    private boolean isSubProcess() {
        if (processType == -1) {
            String processName = ForegroundMonitor.getProcessNameByPid(this, Process.myPid());
            if (processName == null || !processName.contains(":")) {
                processType = 0;
            } else {
                processType = 1;
            }
        }
        return processType == 1;
    }

    /**
     * -1 means the process type has not been determined yet.
     */
    private int processType = -1;

    /**
     * Registers only these two entity classes with ActiveAndroid; onTerminate disposes it.
     */
    private void initActiveAndroid() {
        Configuration configuration = new Configuration.Builder(this)
                .addModelClass(NameInfoEntity.class)
                .addModelClass(ArticleEntity.class)
                .create();
        ActiveAndroid.initialize(configuration);
    }

    public SharedPrefs weChatShare;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Already here: Robolectric creates the manifest's receivers (which read getApp()) between
        // attach and onCreate.
        app = this;
        // MultiDex must be installed here, before onCreate loads classes that may live in
        // secondary dex files.
        MultiDex.install(this);
    }

    /**
     * The stored key_is_day value goes straight to switchSkin and is reported as the black
     * background when true. The default false gives the white background.
     */
    public void setNightMode() {
        boolean skin = new SharedPrefs(this, "night_mode").getBoolean("key_is_day", false);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("skin", skin ? "黑色背景" : "白色背景");
        AnalyticsTracker.trackEventWithParams(app, "appSkin", paramsMap);
        ThemeSettings.switchSkin(skin);
    }

    //内存不足
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means the UI just left view. The main process reloads the common
        // config and Glide's memory cache is emptied.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (!isSubProcess()) {
                getSloganAndConfig();
            }
            Logger2.logError("onTrimMemory GlideApp clearMemory TRIM_MEMORY_UI_HIDDEN...");
            GlideApp.get(this).clearMemory();
        }
        Logger2.logError("onTrimMemory GlideApp onTrimMemory...");
        // Every trim level, not only UI_HIDDEN, is also passed to Glide's own trimming.
        GlideApp.get(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger2.logError("onLowMemory GlideApp clearMemory...");
        GlideApp.get(this).clearMemory();
    }

    /**
     * The stored proxy flag defaults to off and the log flag to on; the proxy flag is pushed to
     * HttpClient2 as soon as it is read.
     */
    private void initSettings() {
        JsonParserConfig.install();
        HttpConfig.interceptor = new ErrorCodeHandler();
        SignedHttp.init(CommonParams.getInstance());
        SignedHttp.init();

        SharedPrefs prefs = new SharedPrefs(this, "commonsetting");
        AppConfig.IS_DEBUG_MODE = prefs.getBoolean("RUNON_PROXY", false);
        HttpClient2.getInstance().setProxyEnabled(AppConfig.IS_DEBUG_MODE);
        AppConfig.IS_LOG_ENABLED = prefs.getBoolean(AppWrapDataActivity.HTTPS_OPEN, true);
    }

    private void initPlatformUtil() {
        ImageLoader.init(getApplicationContext());
        ToastUtils.init(this);
    }

    private void initAudio() {
        CrashHandlerStub.init();
    }

    public static MyApplication getApp() {
        return app;
    }

    /** The name some screens use for {@link #getApp()}. */
    public static MyApplication getInstance() {
        return app;
    }

    /** The name some screens use for {@link #getApp()}. */
    public static MyApplication getContext() {
        return app;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android only calls onTerminate in emulated process environments, so this dispose does
        // not run on real devices.
        ActiveAndroid.dispose();
    }

    public SharedPrefs startAppSharePre;

    /**
     * Minutes the app must stay in the background before onForeground relaunches the main tab. 30
     * gives 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static int timeInterval = 30;

    @Override
    public void onForeground(final Activity activity) {
        // Polling resumes here and is stopped again in onBackground.
        isForeground = true;
        IndexQuotePoller.getInstance().startPolling();
        StockBatchPoller.getInstance().startPolling();
        refreshAccountInfo();
        getSloganAndConfig();

        // The signed root URL is built on a new thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.buildSignedUrl(UrlBuilder.buildUrl(AppConfig.currentApi3Host, "/"));
            }
        }).start();

        // Defaults to true. When it has been stored as false, this one return only sets it back to
        // true and skips the whole ad and relaunch flow.
        boolean weChatGoCLS = weChatShare.getBoolean("wechat_go_cls_key", true);
        Logger2.logError(" onForeground goCLS=" + weChatGoCLS);
        if (!weChatGoCLS) {
            weChatShare.putBoolean("wechat_go_cls_key", true);
        } else {
            // resetApp is still true on the first foreground after a cold start, so this flow only
            // runs on a return from background.
            if (!resetApp) {
                AdManager.getInstance().fetchTeleShareAd();
                long time = System.currentTimeMillis();
                // With no stored leave time, storeTime defaults to now, giving an interval of 0.
                long storeTime = startAppSharePre.getLong("STARTAPP_INTERVAL", time);
                // Milliseconds since onBackground. For example, 31 minutes away gives 1,860,000 ≥
                // 1,800,000, which takes the relaunch branch when the other conditions hold.
                long interval = time - storeTime;

                // 正在显示TestDialog或OperateActivity时不跳转
                Activity testDialogActivity = AppManager.getActivityByClass(TestDialog.class);
                // If either of these activities is open, the relaunch branch is blocked.
                Activity spikeActivity = AppManager.getActivityByClass(OperateActivity.class);

                // 已在首页退后台，再次切回前台弹出启动广告
                if (interval >= timeInterval * 60 * 1000 && isBackMainTab && testDialogActivity == null && spikeActivity == null) {
                    //重置activity
                    AppManager.finishAllExcept(MainTabActivity.class);
                    // Every other activity is finished first; then the main tab is shown and
                    // LaunchLoadingActivity is opened on top of it.
                    MainTabActivity.showActivity(activity, 0, 2);
                    ActivityNavigator.startActivity(activity, LaunchLoadingActivity.class);

                    // The interstitial is scheduled only when AdManager reports that its own
                    // interval has elapsed.
                    if (AdManager.getInstance().isIntervalElapsed()) {
                        AdManager.getInstance().scheduleInterstitialAd();
                    }
                } else {
                    // Short absence or blocked relaunch: the launch screen and interstitial appear
                    // only if the ad interval has elapsed; otherwise the ad config is just
                    // refreshed.
                    if (AdManager.getInstance().isIntervalElapsed()) {
                        ActivityNavigator.startActivity(activity, LaunchLoadingActivity.class);
                        AdManager.getInstance().scheduleInterstitialAd();
                    } else {
                        AdManager.getInstance().fetchAdConfig();
                    }
                }
            }
        }
    }

    /**
     * 刷新一下认证用户信息
     */
    private void refreshAccountInfo() {
        // Skipped when no user id is stored; the same id is passed as both arguments.
        String userId = UserSession.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            VerifyApi.getUserDetail(userId, userId, new ResultCallback2<UserInfo2>() {
                @Override
                public void onSuccess(@NonNull UserInfo2 userInfo2) {
                    UserSession.saveUserInfo(userInfo2);
                }

                @Override
                public void onFailure(BaseResult baseResult) {
                    // On failure, the result is only marked as checked and the stored session is
                    // left unchanged.
                    baseResult.setChecked(true);
                }
            });
        }
    }

    @Override
    public void onBackground(Activity activity) {
        Logger2.logError("==>onBackground ");
        isForeground = false;
        // resetApp=false lets the next onForeground run the ad flow, and the time stored below is
        // what its interval is measured from.
        resetApp = false;
        isBackMainTab = true;
        //记录退出app时的时间
        long backTime = System.currentTimeMillis();
        startAppSharePre.putLong("STARTAPP_INTERVAL", backTime);
        IndexQuotePoller.getInstance().stopPolling();
        StockBatchPoller.getInstance().stopPolling();
    }

    private void initX5() {
        // X5 is only set up when the network is connected at startup; otherwise no X5 setup runs
        // in this process.
        if (NetworkUtil.isConnected(this)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);

            //x5內核初始化接口
            final QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    Log.d("MyApplication", " onViewInitFinished is " + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            // Uses the static app field, which is set at the top of onCreate.
            QbSdk.initX5Environment(app, preInitCallback);
        }
    }

    private void initSkin(){
        // Registers the Material, ConstraintLayout and AppCompat inflaters so those views can be
        // re-skinned. Status bar colour and window background are left out of skinning.
        skin.support.SkinCompatManager.withoutActivity(this)
                .addInflater(new skin.support.design.app.SkinMaterialViewInflater())
                .addInflater(new skin.support.constraint.app.SkinConstraintViewInflater())
                .addInflater(new skin.support.app.SkinAppCompatViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();
    }
}
