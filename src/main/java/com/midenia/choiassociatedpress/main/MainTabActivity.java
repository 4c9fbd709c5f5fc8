/*
 * Runs the app's main screen: a five-tab bottom bar in which each tab hosts a fragment and each
 * tab's indicator view handles its own taps, with analytics reported when the tab changes. Tab
 * positions 0 to 4 hold the rolling, detail, VIP, quotation and more fragments. Their indicators
 * use icon, title and badge index 0, 1, none, 2 and 3, so positions after the VIP tab are one
 * higher than their indicator index. While resumed, a Timer polls a red-dot notice endpoint every
 * ten seconds and routes each notice type to badges, preference flags and EventBus posts on the
 * main thread through tabHandler. Creation also starts a one-shot location lookup, an update
 * check, a screenshot-share listener and, on Huawei devices, a push client connection. The static
 * showActivity overloads post an event and then start this activity with a "tab_jump_item" extra,
 * which onCreate or onNewIntent reads.
 */
package com.midenia.choiassociatedpress.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.audio.event.PlayStateEvent;
import com.midenia.choiassociatedpress.common.WalletActivity;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CommitFixFragmentTabHost;
import com.midenia.choiassociatedpress.consult.RedDotStore;
import com.midenia.choiassociatedpress.consult.helper.ExclusiveNoticeCache;
import com.midenia.choiassociatedpress.consult.event.ConsultNoticeEvent;
import com.midenia.choiassociatedpress.consult.fragment.ContentMasterFragment;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.main.base.BaseFragmentActivity;
import com.midenia.choiassociatedpress.main.holder.BooleanWrapper;
import com.midenia.choiassociatedpress.main.holder.IndexPair;
import com.midenia.choiassociatedpress.main.holder.IntWrapper;
import com.midenia.choiassociatedpress.main.widget.UserAgreementDialog;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;
import com.midenia.choiassociatedpress.more.UserInfoActivity;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.more.b.StringHolder;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;
import com.midenia.choiassociatedpress.quotation.QuotationMainFragment;
import com.midenia.choiassociatedpress.quotation.event.LoadingStateEvent;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebViewManager;
import com.midenia.choiassociatedpress.rolling.RollTabMainFragment;
import com.midenia.choiassociatedpress.rolling.data.CountValue;
import com.midenia.choiassociatedpress.rolling.data.IndexValue;
import com.midenia.choiassociatedpress.rolling.data.IntPair;
import com.midenia.choiassociatedpress.rolling.data.IntRange2;
import com.midenia.choiassociatedpress.rolling.data.PointPair;
import com.midenia.choiassociatedpress.rolling.data.RollEmptyRecord;
import com.midenia.choiassociatedpress.rolling.data.SizePair;
import com.midenia.choiassociatedpress.screenshot.ScreenshotObserver;
import com.midenia.choiassociatedpress.talk.fragments.TalkMainFragment;
import com.midenia.choiassociatedpress.talk.state.EmptyHolder;
import com.midenia.choiassociatedpress.talk.state.ToggleState;
import com.midenia.choiassociatedpress.update.UpdateDialogActivity;
import com.midenia.choiassociatedpress.update.UpdateInfo;
import com.midenia.choiassociatedpress.vip.event.VipCountEvent;
import com.midenia.choiassociatedpress.vip.event.VipIdEvent;
import com.midenia.choiassociatedpress.vip.event.VipToggleEvent;
import com.midenia.choiassociatedpress.vip.fragment.VipChangeFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import platform.util.AppInfo;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

public class MainTabActivity extends BaseFragmentActivity implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    private static final String TAG = "MainTabActivity";

    public TextView referenceTv;
    public TextView marketTv;
    public TextView vipTv;
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    /**
     * Stores the red-dot poll cursor, in seconds, under key_consult_notice_time_new, along with
     * the per-type notice flags that fetchConsultNotice writes. onDestroy resets the cursor to the
     * current second.
     */
    private final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");
    private CommitFixFragmentTabHost tabHost = null;
    private Context mainContext;
    /**
     * Holds one badge per createTabIndicator index (0 to 3), which is not the tab position. The
     * VIP tab's badge is kept apart in vipBadge.
     */
    private TextView[] tabBadges = new TextView[4];
    public TextView quotationTv;
    /**
     * Time of the last back press that showed the exit toast. onKeyDown compares the next press
     * with it against a two-second window.
     */
    private long lastBackPressTime = 0L;
    /**
     * Set by the CertificationEvent handler and applied in onWindowFocusChanged, which then clears
     * pendingTabSwitch. The IndexValue handler overwrites the index without setting the flag.
     */
    private int pendingTabIndex = 0;
    private boolean pendingTabSwitch = false;
    public TextView teleTv;
    private String[] tabTitles;
    private View tabLine;
    /**
     * Indexed like tabBadges. The default skin uses these icons, and any other skin uses
     * tabIconsWhite.
     */
    private int[] tabIconsColored = new int[]{
            R.drawable.home_tab_tele_selector,
            R.drawable.home_tab_read_selector,
            R.drawable.home_tab_markets_selector,
            R.drawable.home_tab_direction_selector
    };


    private int[] tabIconsWhite = new int[]{
            R.drawable.home_tab_tele_selector_white,
            R.drawable.home_tab_read_selector_white,
            R.drawable.home_tab_markets_selector_white,
            R.drawable.home_tab_direction_selector_white
    };
    /**
     * Created during construction on the main thread, so it is bound to the main looper. Messages
     * sent from the Timer thread therefore run here on the UI thread.
     */
    protected TabHandler tabHandler = new TabHandler();
    /**
     * Message codes for tabHandler. Code 1 triggers a notice poll, and codes 2 to 6 each scale one
     * tab icon.
     */
    private final static int MSG_REFRESH_RED_DOT = 1;
    private final static int MSG_ANIMATE_TELE = 2;
    private final static int MSG_ANIMATE_REFERENCE = 3;
    private final static int MSG_ANIMATE_VIP = 4;
    private final static int MSG_ANIMATE_MARKET = 5;
    private final static int MSG_ANIMATE_QUOTATION = 6;
    /**
     * Poll period in milliseconds (10 * 1000 = 10 000, ten seconds).
     */
    private final static int RED_DOT_POLL_INTERVAL = 10 * 1000;
    private Timer redDotTimer;
    private TimerTask redDotTimerTask;
    private LocationClient locationClient;
    private BDAbstractLocationListener locationListener;

    private ImageView teleIcon;
    private ImageView referenceIcon;
    private ImageView marketIcon;
    private ScreenshotObserver screenshotObserver;
    private boolean screenshotRegistered;
    private String screenshotPath;
    public boolean avaterRedDotShow;
    private boolean consultNoticePending;
    /**
     * A single scale animation shared by every tab icon. It is built on first use in
     * startScaleAnimation.
     */
    ScaleAnimation animation;

    /**
     * Holds the last notice list when the wallet page could not be opened at once.
     * handleWalletNotice sets it back to null whenever no coupon notice qualifies.
     */
    public static List<NoticeObject.Notice> walletNotice;

    /**
     * Request code passed to resolveError and matched again in onActivityResult.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1000;

    private HuaweiApiClient huaweiApiClient;


    /**
     * 隐藏 Tab 红点
     *
     * @param index
     */
    public void hiddenBadgeAtIndex(int index) {
        // index is an indicator index from 0 to 3, so the tab at position 4 uses index 3. Any
        // value past 3 throws ArrayIndexOutOfBoundsException.
        tabBadges[index].setVisibility(View.GONE);
    }

    @Override
    protected boolean IsUseCurrentTransitionAnim() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.logError(" onCreate mainTabActivity");
        // Nulling the support library's saved fragment state before super.onCreate means no
        // fragments are restored, so the tab host creates each tab's fragment afresh.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // Sets the entry transition before the content view is built.
        this.overridePendingTransition(R.anim.activity_alpha_in,
                R.anim.activity_normal_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        mainContext = this;
        setSwipeBackEnable(false); // 禁用本页面的滑动关闭功能
        // Writes roll_showitem_position = 4 into the "home" preferences on every creation of this
        // screen.
        SharedPrefs sharedPrefs = new SharedPrefs(this, "home");
        sharedPrefs.putInt("roll_showitem_position", 4);
        // Must be assigned before the VIP indicator check below reads vip_red_dot.
        vipRedDotPrefs = new SharedPrefs(this, "vip_column_reddot");

        // Titles are looked up by indicator index in createTabIndicator, so the array needs at
        // least four entries.
        tabTitles = getResources().getStringArray(R.array.home_menu_item);
        tabHost = (CommitFixFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, because it attaches the fragment manager and the
        // content container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        tabLine = findViewById(R.id.tab_line);

        // The separator line above the tabs is shown only for a non-default skin.
        if (!ThemeSettings.defaultSkin) {
            tabLine.setBackgroundResource(R.color.skin_common_line);
            tabLine.setVisibility(View.VISIBLE);
        } else {
            tabLine.setVisibility(View.GONE);

        }
        /**
         * 直播数据
         */
        View alwaysContact = createTabIndicator(0, R.layout.indicator_alwayscontact);
        // Tab position 0. Building its indicator with index 0 also tracks Telegraphpage and
        // reports location -1 once at creation.
        tabHost.addTab(tabHost.newTabSpec("rollingmain")
                .setIndicator(alwaysContact), RollTabMainFragment.class,
                null);
        /**
         * 解盘
         */
        View detail = createTabIndicator(1,
                R.layout.indicator_alwayscontact);
        // Tab position 1, indicator index 1 (referenceIcon and referenceTv).
        tabHost.addTab(tabHost.newTabSpec("detail")
                .setIndicator(detail), TalkMainFragment.class,
                null);

        /**
         * vip
         */
        View vip = createVipIndicator(R.layout.indicator_vip_contact);
        // Tab position 2. createVipIndicator fills vipIcon and vipBadge, so the stored vip_red_dot
        // flag can show the badge right away.
        tabHost.addTab(tabHost.newTabSpec("vip")
                .setIndicator(vip), VipChangeFragment.class, null);
        if (vipRedDotPrefs.getBoolean("vip_red_dot", false)) {
            vipBadge.setVisibility(View.VISIBLE);
        } else
            vipBadge.setVisibility(View.GONE);


        /**
         * 行情数据
         */
        View marketData = createTabIndicator(2,
                R.layout.indicator_alwayscontact);
        // Tab position 3 uses indicator index 2, which fills marketIcon and marketTv.
        tabHost.addTab(tabHost.newTabSpec("quotation")
                .setIndicator(marketData), QuotationMainFragment.class,
                null);


        /**
         * 内容
         */
        View related = createTabIndicator(3, R.layout.indicator_fm);
        // Tab position 4 uses indicator index 3 (quotationIcon and quotationTv) and the layout
        // that holds the FM Lottie view.
        tabHost.addTab(tabHost.newTabSpec("more")
                .setIndicator(related), ContentMasterFragment.class, null);
        fmLottieView = (LottieAnimationView) related.findViewById(R.id.iv_fm_anim);

        // The indicator's own click listener replaces the tab host's default switch. A tap on the
        // VIP tab while it is already current posts a sticky VipCountEvent(1) instead of
        // switching.
        vip.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The scale animation runs 200 ms later. Repeated taps within that time replace
                // the pending message, so one animation plays.
                scheduleTabMessage(MSG_ANIMATE_VIP);
                int currentTab = tabHost.getCurrentTab();
                if (currentTab != 2) {
                    tabHost.setCurrentTab(2);
                } else
                    EventBus.getDefault().postSticky(new VipCountEvent(1));
            }
        });

        // A repeat tap on position 0 posts a sticky CountValue(1) and notifies the registered
        // TabClickListener. A tap from another tab only switches to it.
        alwaysContact.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                scheduleTabMessage(MSG_ANIMATE_TELE);
                int currentTab = tabHost.getCurrentTab();
                if (currentTab == 0) {
                    EventBus.getDefault().postSticky(new CountValue(1));
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick();
                    }
                } else
                    tabHost.setCurrentTab(0);

            }
        });
        detail.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                scheduleTabMessage(MSG_ANIMATE_REFERENCE);
                int currentTab = tabHost.getCurrentTab();
                // Taps on the detail tab switch to position 1 and do nothing when it is already
                // shown.
                if (currentTab != 1)
                    tabHost.setCurrentTab(1);
            }
        });
        marketData.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                scheduleTabMessage(MSG_ANIMATE_MARKET);
                Log.i(TAG, "onNoRepeatClick: quotationView");
                int currentTab = tabHost.getCurrentTab();
                // Taps on the market indicator switch to tab position 3.
                if (currentTab != 3)
                    tabHost.setCurrentTab(3);
            }
        });
        related.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                scheduleTabMessage(MSG_ANIMATE_QUOTATION);
                int currentTab = tabHost.getCurrentTab();
                // Taps on the last indicator switch to tab position 4.
                if (currentTab != 4) {
                    tabHost.setCurrentTab(4);
                }
            }
        });

        // Fires on every change of tab, whether from a tap, an intent or an event. The switch is
        // on the tab spec tags given to addTab.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                switch (tabId) {
                    case "rollingmain":
                        trackPage("Telegraphpage");
                        // Reports the same -1 location as createTabIndicator does when the first
                        // tab is built.
                        MainApi.reportLocationClick(String.valueOf(-1));
                        break;
                    case "more":
                        AnalyticsTracker.trackBottomFmClick(MainTabActivity.this);
                        break;
                    case "detail":
                        trackPage("Referencepage");
                        // Sends a non-sticky EmptyHolder, so only subscribers registered at that
                        // moment receive it.
                        EventBus.getDefault().post(new EmptyHolder());
                        break;
                    case "quotation":
                        trackPage("Quotationpage");
                        break;
                    case "vip":
                        // The VIP tab reports location 20000.
                        MainApi.reportLocationClick(String.valueOf(20000));
                        break;
                }
            }
        });
        // Launch extras. A missing or -1 tab_jump_item keeps the tab host's first tab, position 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int tabIndex = bundle.getInt("tab_jump_item", -1);
            Logger2.logError("tab_jump_item=" + tabIndex);
            if (tabIndex != -1) {
                tabHost.setCurrentTab(tabIndex);
            }
            // The page inside the tab (ActivityNavigator.openMainTab*), handed on as showActivity does.
            int pageIndex = bundle.getInt("reference_tab_jump_item", -1);
            if (pageIndex != -1) {
                // Sticky, so the fragment that registers later still receives the inner page
                // index.
                EventBus.getDefault().postSticky(new CountValue(pageIndex));
            }
        }
        // Registering sticky delivers, at once, the latest sticky event of each type this class
        // handles. The class then keeps receiving events until onDestroy unregisters it.
        EventBus.getDefault().registerSticky(this);
        //初始化华为推送
        if ("HUAWEI".equals(DeviceUtils.getManufacturer())) {
            // Push is connected only when the manufacturer string is exactly "HUAWEI".
            initHuaweiPush();
        }
        //启动截屏分享
        screenshotObserver = ScreenshotObserver.create(this);
        // Starts listening for screenshots once. initScreenshotShare ignores further calls while
        // registered.
        initScreenshotShare();

        //检查应用更新
        if (ChannelUtils.isHuaweiChannel()) {
            // On the Huawei channel the update check goes through HMSAgent, and its result code is
            // ignored.
            HMSAgent.checkUpdate(this, new CheckUpdateHandler() {
                @Override
                public void onResult(int rst) {
                }
            });
        } else {
            // Other channels ask the app's own server for the latest version.
            checkAppUpdate();
        }

        initLocation();
        // Runs last, so the agreement dialog opens over the fully built tabs.
        showFirstInstallDialog();


    }

    /**
     * The first_install flag stays true until the user agrees, so the dialog reappears on every
     * creation of this screen until then. The title is set after show.
     */
    private void showFirstInstallDialog() {
        SharedPrefs prefs = new SharedPrefs(this, "first_install");
        if (prefs.getBoolean("first_install", true)) {
            UserAgreementDialog dialog = new UserAgreementDialog(this, R.style.MyDialog);
            dialog.setListener(new UserAgreementDialog.AgreementListener() {
                @Override
                public void onAgree() {
                    prefs.putBoolean("first_install", false);
                }
            });
            dialog.show();
            dialog.setTitle(getResources().getString(R.string.user_agreement_title));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Stops any FM animation state left after a restore. The next poll or skin event starts it
        // again.
        super.onRestoreInstanceState(savedInstanceState);
        if (fmLottieView != null) {
            fmLottieView.cancelAnimation();
            fmLottieView.clearAnimation();
        }
    }

    /**
     * Runs only when the view exists and fmLottieView.isAnimating() is false. The asset follows the skin:
     * "fm_play.json" for the default skin and "fm_play_white.json" otherwise.
     */
    public void starLottieAnimal() {
        if (fmLottieView != null && !fmLottieView.isAnimating()) {
            fmLottieView.setVisibility(View.VISIBLE);
            fmLottieView.setAnimation(ThemeSettings.defaultSkin ? "fm_play.json" : "fm_play_white.json");
            fmLottieView.loop(true);
            fmLottieView.playAnimation();
        }

    }

    /**
     * Acts only while the view is visible. It stops the loop and hides the view, and
     * starLottieAnimal shows it again.
     */
    public void clearLottieAnimal() {
        if (fmLottieView != null && fmLottieView.getVisibility() == View.VISIBLE) {
            fmLottieView.cancelAnimation();
            fmLottieView.clearAnimation();
            fmLottieView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true on weekdays from 09:00 to 11:30 and from 13:00 to 14:59, local time. Only the
     * day of the week and clock time are checked. For example, 11:30 has hour 11 and minute 30,
     * which is not greater than 30, so the result is true. 11:31 gives false, as does any time at
     * 12 or at 15:00. The calendar is created once and reset to the current time on later calls.
     */
    private boolean isMarketOpenTime() {
        boolean result = false;
        if (calendar == null)
            calendar = Calendar.getInstance(Locale.CHINA);
        else calendar.setTimeInMillis(System.currentTimeMillis());
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        switch (i) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                break;
            default:
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if (hour >= 13 && hour < 15)
                    result = true;
                else if (hour >= 9 && hour < 12) {
                    int mintue = calendar.get(Calendar.MINUTE);
                    if (hour == 11 && mintue > 30)
                        break;
                    result = true;
                }
                break;

        }
        return result;


    }

    /**
     * Takes a single fix: after the first callback the listener stops the client and unregisters
     * itself. An adCode of at least four characters is cut to its first four, so "110105" saves
     * "1101". A blank or shorter code saves nothing.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String adCode = bdLocation.getAdCode();
                if (StringUtils2.isNotBlank(adCode) && adCode.length() > 3) {
                    String substring = adCode.substring(0, 4);
                    AdManager.getInstance().saveAddress(substring);

                }
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
            }

        };
        locationClient.registerLocationListener(locationListener);
        locationClient.start();

    }

    /**
     * Shows the update dialog only when the server version differs from the installed one, was not
     * already stored by UpdateDialogActivity, and is newer part by part. Example: "3.2.0" against
     * "3.1.5" gives 3 = 3, then 2 > 1, so the dialog opens. "3.1.5" against "3.2.0" returns at the
     * second part. A non-numeric part, or an installed version with fewer parts, throws inside the
     * try and shows nothing.
     */
    private void checkAppUpdate() {
        HashMap<String, String> params = new HashMap<String, String>();
        MainApi.checkUpdate(params, new ResultCallback2<UpdateInfo>() {
            @Override
            public void onSuccess(@NonNull UpdateInfo data) {
                try {
                    final String newVersion = data.versionNo;
                    final String currentVersion = AppInfo.getVersionName();
                    if (!currentVersion.equals(newVersion)) {
                        SharedPrefs prefs = new SharedPrefs(MainTabActivity.this, UpdateDialogActivity.UPDATE_PRE_FILE);
                        String remindVersion = prefs.getString(UpdateDialogActivity.UPDATE_PRE_KEY, "");
                        if (!remindVersion.equals(newVersion)) {
                            String[] vs = newVersion.split("\\.");
                            String[] vsCurrent = currentVersion.split("\\.");
                            for (int i = 0; i < vs.length; i++) {
                                if (Integer.parseInt(vs[i]) > Integer.parseInt(vsCurrent[i])) {
                                    UpdateDialogActivity.showActivity(MainTabActivity.this, data);
                                    return;
                                } else if (Integer.parseInt(vs[i]) < Integer.parseInt(vsCurrent[i])) {
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            protected void onError(BaseResult e) {
                e.setChecked(true);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        int tab_intent = intent.getIntExtra("tab_jump_item", 0);
        if (tab_intent >= 0 && tab_intent <= 4)
            tabHost.setCurrentTab(tab_intent);
        int pageIndex = intent.getIntExtra("reference_tab_jump_item", -1);
        if (pageIndex != -1) {
            EventBus.getDefault().postSticky(new CountValue(pageIndex));
        }
    }

    /**
     * Removing any queued message with the same code first makes rapid taps collapse into a single
     * animation 200 ms after the last tap.
     */
    private void scheduleTabMessage(int what) {
        tabHandler.removeMessages(what);
        Message message = Message.obtain();
        message.what = what;
        tabHandler.sendMessageDelayed(message, 200);
    }

    /**
     * The screenshotRegistered flag prevents a second listener, and releaseScreenshotShare clears
     * it. The share opens only while the app is in the foreground and the top activity is not the
     * LaunchActivity.
     */
    private void initScreenshotShare() {
        if (!screenshotRegistered && screenshotObserver != null) {
            screenshotObserver.setListener(new ScreenshotObserver.OnShotListener() {
                @Override
                public void onScreenshot(String path) {
                    screenshotPath = path;
                    Log.d("msg", "BaseActivity -> onShot: 获得截图路径：" + path + "  " +
                            AppManager.getTopActivity());
                    if (ForegroundMonitor.isAppInForeground(MyApplication.getApp())) {
                        final Activity context = AppManager.getTopActivity();
                        if (context != null && !(context instanceof LaunchActivity)) {
                            Log.i("HHHH", "context: " + context);
                            // On Android P and later Huawei devices, HiddenShareActivity is
                            // started before the share sheet is shown over the top activity.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                                Intent intent = new Intent(MainTabActivity.this, HiddenShareActivity.class);
                                startActivity(intent);
                            }
                            ShareUtils.getInstance()
                                    .createParams().setImagePath(screenshotPath)
                                    .setSlogan(getResources().getString(R.string.share_sina_slogen))
                                    .setCallback(new ShareUtils.ShareListener(0, MainTabActivity.this, "截屏分享"))
                                    .share(context, screenshotPath);
                        }
                    }

                }
            });
            screenshotObserver.startListening();
            screenshotRegistered = true;
        }
    }

    /**
     * Stops the observer only if this screen started it, so an extra call does nothing.
     */
    private void releaseScreenshotShare() {
        if (screenshotRegistered && screenshotObserver != null) {
            screenshotObserver.stopListening();
            screenshotRegistered = false;
        }
    }

    /**
     * This activity is both the connection callback and the failure listener. Success leads to
     * requestHuaweiPushToken, and failure may lead to onActivityResult.
     */
    private void initHuaweiPush() {
        huaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .build();
        huaweiApiClient.connect(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "MainTabActivity onWindowFocusChanged hasFocus=" + hasFocus);
        if (pendingTabSwitch) {
            tabHost.setCurrentTab(pendingTabIndex);
            pendingTabSwitch = false;
        }
    }

    /**
     * Posted by showActivity(Context, int) before the intent starts. The switch waits for focus,
     * and this handler only records it.
     */
    public void onEventMainThread(TestDialog.CertificationEvent event) {
        pendingTabIndex = event.getEventType();
        pendingTabSwitch = true;
    }

    /**
     * Only records the index. Nothing switches, because pendingTabSwitch stays as it was.
     */
    public void onEventMainThread(IndexValue data) {
        pendingTabIndex = data.position;
    }

    /**
     * Switches at once, then posts a sticky IntWrapper(1) for the page that is now shown.
     */
    public void onEventMainThread(IndexPair data) {
        pendingTabIndex = data.begin;
        tabHost.setCurrentTab(pendingTabIndex);
        EventBus.getDefault().postSticky(new IntWrapper(1));
    }


    public void onEventMainThread(PlayStateEvent event) {
    }

    /**
     * Shows or hides the VIP badge as the event's enabled flag says. It does nothing before the
     * VIP indicator exists.
     */
    public void onEventMainThread(VipToggleEvent event) {
        if (vipBadge != null) {
            if (event.enabled)
                vipBadge.setVisibility(View.VISIBLE);
            else vipBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies every tab icon for the current skin, with the VIP tab using its own selector. The
     * indicators must already exist, since the icon fields are used without null checks. During
     * market hours it also restarts the FM animation with the skin's asset.
     */
    public void onEventMainThread(BooleanHolder holder) {
        if (ThemeSettings.defaultSkin) {
            teleIcon.setBackgroundResource(tabIconsColored[0]);
            referenceIcon.setBackgroundResource(tabIconsColored[1]);
            marketIcon.setBackgroundResource(tabIconsColored[2]);
            quotationIcon.setBackgroundResource(tabIconsColored[3]);
            vipIcon.setBackgroundResource(R.drawable.selector_home_vip_tab);
        } else {
            teleIcon.setBackgroundResource(tabIconsWhite[0]);
            referenceIcon.setBackgroundResource(tabIconsWhite[1]);
            marketIcon.setBackgroundResource(tabIconsWhite[2]);
            quotationIcon.setBackgroundResource(tabIconsWhite[3]);
            vipIcon.setBackgroundResource(R.drawable.selector_home_white_vip_tab);
        }
        if (isMarketOpenTime()) {
            if (fmLottieView != null) {
                fmLottieView.setVisibility(View.VISIBLE);
                fmLottieView.setAnimation(ThemeSettings.defaultSkin ? "fm_play.json" : "fm_play_white.json");
                fmLottieView.loop(true);
                fmLottieView.playAnimation();

            }
        }
        QuoWebViewManager.getInstance().init();

    }

    @SuppressLint("HandlerLeak")
    private class TabHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REFRESH_RED_DOT:
                    fetchConsultNotice();
                    break;
                case MSG_ANIMATE_TELE:
                    startScaleAnimation(teleIcon);
                    break;
                case MSG_ANIMATE_REFERENCE:
                    startScaleAnimation(referenceIcon);
                    break;
                case MSG_ANIMATE_VIP:
                    startScaleAnimation(vipIcon);
                    break;
                case MSG_ANIMATE_MARKET:
                    startScaleAnimation(marketIcon);
                    break;
                case MSG_ANIMATE_QUOTATION:
                    startScaleAnimation(quotationIcon);
                    break;

            }
        }
    }

    /**
     * onResume calls stopRedDotTimer first, so both fields are null here and a new Timer and task
     * are built. The task fires immediately, then every ten seconds on the Timer thread, and hands
     * each tick to tabHandler.
     */
    private void startRedDotTimer() {
        if (redDotTimer != null) {
            redDotTimer.cancel();
        }

        if (redDotTimer == null) {
            redDotTimer = new Timer();
        }

        if (redDotTimerTask == null) {
            redDotTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = MSG_REFRESH_RED_DOT;
                    tabHandler.sendMessage(message);
                }
            };
        }

        redDotTimer.schedule(redDotTimerTask, 0, RED_DOT_POLL_INTERVAL);
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and
     * startRedDotTimer builds new ones.
     */
    private void stopRedDotTimer() {
        if (redDotTimer != null) {
            redDotTimer.cancel();
            redDotTimer = null;
        }

        if (redDotTimerTask != null) {
            redDotTimerTask.cancel();
            redDotTimerTask = null;
        }
    }

    /**
     * The cursor is the server time, in seconds, from the previous successful poll. The first poll
     * defaults to now, and a stored 0 is also replaced by now.
     */
    private void fetchConsultNotice() {
        long now = DateUtils2.currentTimeMillis() / 1000;
        long time = noticePrefs.getLong("key_consult_notice_time_new", now);
        if (0 == time) {
            time = DateUtils2.currentTimeMillis() / 1000;
        }
        MainApi.getRedDot(time, new DataCallback<NoticeObject>() {

            @Override
            public void onSuccess(@NonNull NoticeObject data) {
                Log.i("startFmAnim", "success: ");

                // Each successful poll turns the FM animation on or off by market hours.
                if (isMarketOpenTime())
                    starLottieAnimal();
                else
                    clearLottieAnimal();

                List<NoticeObject.Notice> noticeList = data.data;
                // Shows the points toast at most once per response, at the first notice with
                // creditsNum above zero.
                for (int i = 0; noticeList != null && i < noticeList.size(); i++) {
                    NoticeObject.Notice notice = noticeList.get(i);
                    int credis = notice.creditsNum;
                    if (credis > 0) {
                        ToastUtils.show("签到成功 +5积分");
                        break;
                    }
                }
                // Advances the cursor to the response's time, so the next poll asks only from
                // there.
                noticePrefs.putLong("key_consult_notice_time_new", data.getTime());

                if (data.getData() != null) {
                    ArrayList<NoticeObject.Notice> dataList = data.getData();
                    // Reset per response. It becomes true only if this response holds a type -7
                    // notice.
                    avaterRedDotShow = false;
                    for (int i = 0; i < dataList.size(); i++) {
                        String type = dataList.get(i).getType();
                        String market = dataList.get(i).getTopic();
                        // type must be a numeric string. Integer.valueOf throws
                        // NumberFormatException on anything else.
                        int typeInt = Integer.valueOf(type);
                        if (typeInt == -1) {
                            // Type -1 shows the badge of indicator index 0, which is tab position
                            // 0.
                            tabBadges[0].setVisibility(View.VISIBLE);
                        } else if (typeInt == 1028) {
                            noticePrefs.putBoolean("key_consult_notice_theme_time", true);
                            EventBus.getDefault().post("key_consult_notice_theme_time");
                        } else if (typeInt == 2) {
                            noticePrefs.putBoolean("key_consult_notice_depness_time", true);
                            EventBus.getDefault().post("key_consult_notice_depness_time");
                        } else if (typeInt == 9) {
                            noticePrefs.putBoolean("key_consult_notice_contend_time", true);
                            EventBus.getDefault().post("key_consult_notice_theme_time");
                        } else if (typeInt == -5) {
                            EventBus.getDefault().post(new LoadingStateEvent(true));
                        } else if (typeInt >= 20000 && typeInt <= 30000 && typeInt != 20020) {

                            EventBus.getDefault().post(new VipIdEvent(typeInt));
                            vipRedDotPrefs.putBoolean(typeInt + "", true);
                            showVipRedDot();

                        } else if (typeInt == -7) {
                            avaterRedDotShow = true;
                            EventBus.getDefault().post(new BooleanWrapper(true));
                        } else if (typeInt == 20020) {
                            ExclusiveNoticeCache.getInstance().markExclusive(dataList.get(i));
                        } else if (typeInt == 1012) {
                            // Type 1012 only sets a flag. handleConsultNotices posts one
                            // ConsultNoticeEvent after the loop, however many such notices
                            // arrived.
                            consultNoticePending = true;
                        }
                        // Runs for every notice, whatever its type.
                        handleTalkTopic(market);
                    }
                    // Wallet handling looks only at the list's last notice.
                    handleWalletNotice(data.getData());
                    handleConsultNotices(dataList);
                }
            }

            @Override
            protected void onError(BaseResult e) {
                super.onError(e);
                e.setChecked(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
            }
        });
    }

    /**
     * The whole list goes to RedDotStore before any pending consult event is posted. The flag is
     * then cleared, so the next response starts unset.
     */
    private void handleConsultNotices(List<NoticeObject.Notice> noticeList) {
        RedDotStore.getInstance().saveRedDots(noticeList);
        if (consultNoticePending) {
            EventBus.getDefault().post(new ConsultNoticeEvent());
            consultNoticePending = false;
        }
    }

    private void handleTalkTopic(String market) {
        // Posts only when the user is logged in, the topic is not "0", and the user follows that
        // subject.
        if (UserSession.isLoggedIn() && !"0".equals(market) && CommonUtils.containsUserSubject(this, market)) {
            EventBus.getDefault().postSticky(new ToggleState(true));
        }
    }


    /**
     * Filled by createVipIndicator. It is animated on VIP taps and reskinned by the BooleanHolder
     * handler.
     */
    private ImageView vipIcon;

    /**
     * VIP tab badge. It is shown from stored preferences, VipToggleEvent and VIP-range notices.
     */
    private TextView vipBadge;
    private ImageView quotationIcon;
    private SharedPrefs vipRedDotPrefs;
    private LottieAnimationView fmLottieView;
    private ObjectAnimator fmAnimator;
    /**
     * Reused by isMarketOpenTime. It is created on first use and reset to now on each later call.
     */
    private Calendar calendar;


    public void hideVipRedDot() {
        if (vipBadge != null)
            vipBadge.setVisibility(View.GONE);
    }

    public void showVipRedDot() {
        if (vipBadge != null)
            vipBadge.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before vipBadge or vipIcon is used. onCreate calls it before reading vip_red_dot.
     */
    private View createVipIndicator(int layoutResId) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(layoutResId, null);
        vipIcon = (ImageView) view.findViewById(R.id.home_vip_btn);
        vipBadge = (TextView) view.findViewById(R.id.textview_badge);
        return view;
    }


    /**
     * index must be 0 to 3, because the icon, title and badge arrays all have four slots. It picks
     * both the icon and title fields and the array slot. Index 0 also tracks Telegraphpage and
     * reports location -1 when the indicator is built.
     */
    private View createTabIndicator(int index, int layoutResId) {
        LayoutInflater inflater = getLayoutInflater();

        View tabIndicator = inflater.inflate(layoutResId, null);

        ImageView tabIcon = (ImageView) tabIndicator
                .findViewById(R.id.iv_image);

        TextView tabTitle = (TextView) tabIndicator
                .findViewById(R.id.textview_englishtitle);

        switch (index) {
            case 0:
                teleTv = tabTitle;
                teleIcon = tabIcon;
                trackPage("Telegraphpage");
                //上报默认直播页面打开次数
                MainApi.reportLocationClick(String.valueOf(-1));
                break;
            case 1:
                referenceTv = tabTitle;
                referenceIcon = tabIcon;
                break;
            case 2:
                marketTv = tabTitle;
                marketIcon = tabIcon;
                break;
            case 3:
                quotationTv = tabTitle;
                quotationIcon = tabIcon;
                break;
            default:
                teleIcon = tabIcon;
        }
        if (ThemeSettings.defaultSkin) {
            tabIcon.setBackgroundResource(tabIconsColored[index]);
        } else {
            tabIcon.setBackgroundResource(tabIconsWhite[index]);
        }

        tabTitle.setText(tabTitles[index]);


        tabBadges[index] = (TextView) tabIndicator
                .findViewById(R.id.textview_badge);
        return tabIndicator;
    }

    /**
     * Both are loaded in onRestart from KEY_MONITOR_NOTICE_roll_CONTENT and written back to that
     * same key in onPause.
     */
    private boolean rollContentNoticeA = false;
    private boolean rollContentNoticeB = false;

    @Override
    protected void onRestart() {
        Logger2.logError(" onRestart mainTabActivity");
        super.onRestart();
        SharedPrefs sharedPrefs = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");
        rollContentNoticeA = sharedPrefs.getBoolean("KEY_MONITOR_NOTICE_roll_CONTENT", false);
        rollContentNoticeB = sharedPrefs.getBoolean("KEY_MONITOR_NOTICE_roll_CONTENT", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopRedDotTimer();
        startRedDotTimer();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        SharedPrefs sharedPrefs = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");
        sharedPrefs.putBoolean("KEY_MONITOR_NOTICE_roll_CONTENT", rollContentNoticeA);
        sharedPrefs.putBoolean("KEY_MONITOR_NOTICE_roll_CONTENT", rollContentNoticeB);
    }

    /**
     * Hides indicator index 3, the badge of tab position 4.
     */
    public void refreshConsultContentBadge() {
        tabBadges[3].setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        tabHost = null;
        stopRedDotTimer();
        tabHandler.removeCallbacksAndMessages(null);
        long now = DateUtils2.currentTimeMillis() / 1000;
        noticePrefs.putLong("key_consult_notice_time_new", now);
        if (huaweiApiClient != null)
            huaweiApiClient.disconnect();
        EventBus.getDefault().unregister(this);
        releaseScreenshotShare();
        Log.i(TAG, "onDestroy: ");
        if (fmLottieView != null) {
            fmLottieView.cancelAnimation();
            fmLottieView.clearAnimation();

        }
        super.onDestroy();
        QuoWebViewManager.getInstance().destroy();
    }

    public interface ExtendedConsultCallback extends ConsultCallback {
    }

    public interface ConsultCallback {
        void onConsultResult(ArticleDetail detail);
    }

    /** The older More page (more.MoreMainFragment) registers itself here when this screen hosts it. */
    public interface TabFragmentCallback {
        void onLoginStateChanged();

        void onUserInfoUpdated();
    }

    /** The message red dot the older More page shows when it builds its view. */
    public static int redDotVisibility = View.GONE;

    private TabFragmentCallback tabFragmentCallback;

    public void setTabFragmentCallback(TabFragmentCallback callback) {
        tabFragmentCallback = callback;
    }

    /**
     * Receives the ArticleDetail returned with request code 1005 in onActivityResult.
     */
    private ExtendedConsultCallback consultCallback;

    /** A consult list that takes back an article changed on its page (comments, collection). */
    public interface TabCallback {
        void updateArticle(com.midenia.choiassociatedpress.consult.model.ConsultItem item);
    }

    private TabCallback tabCallback;

    public void setTabCallback(TabCallback callback) {
        this.tabCallback = callback;
    }

    /** A page that acts on a tap of the telegraph tab while it is shown (the older telegraph list). */
    public interface TabClickListener {
        void onTabClick();
    }

    /**
     * Called only when the first tab is tapped while already current.
     */
    private TabClickListener tabClickListener;

    public void setTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (PhotoPicker.handleResult(requestCode, resultCode, data, new PhotoPicker.ResultListener() {
            @Override
            public void onPhotosSelected(List<String> photos) {
                if (photos.size() == 0) {
                    return;
                }
                String url = photos.get(0);
                EventBus.getDefault().post(new StringHolder(url));
            }
        })) {
            // handled by PhotoPicker
        } else {
            switch (requestCode) {
                case REQUEST_RESOLVE_ERROR: //华为推送出错之后回调此处
                    // After a successful resolution the client reconnects, unless it is already
                    // connecting or connected. The other codes are only logged.
                    if (resultCode == RESULT_OK) {
                        int result = data.getIntExtra(EXTRA_RESULT, 0);
                        if (result == 0) {
                            Log.i(TAG, "错误成功解决");
                            if (!huaweiApiClient.isConnecting() && !huaweiApiClient.isConnected()) {
                                huaweiApiClient.connect(this);
                            }
                        } else if (result == 13) {
                            Log.i(TAG, "解决错误过程被用户取消");
                        } else if (result == 8) {
                            Log.i(TAG, "发生内部错误，重试可以解决");
                        } else {
                            Log.i(TAG, "未知返回码");
                        }
                    } else {
                        Log.i(TAG, "调用解决方案发生错误");
                    }

                    break;
                case 1005:
                    // Hands the serialized ArticleDetail under "params" to consultCallback, if one
                    // is set.
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        ArticleDetail item = (ArticleDetail) bundle.getSerializable("params");
                        if (consultCallback != null)
                            consultCallback.onConsultResult(item);
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) { // 连续两次回退拍击间隔为2秒
                Toast.makeText(this, this.getResources().getString(R.string.doubleclick_exitapp_message) +
                        this.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.exitApp(this);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so that no exit animation is played.
        this.overridePendingTransition(0, 0);
    }


    @Override
    public void onConnected() {
        Log.i(TAG, "HuaweiApiClient 连接成功");
        // Every successful connection asks for a push token again.
        requestHuaweiPushToken();

    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        // A suspended connection is reconnected at once, with no limit on attempts.
        Log.i(TAG, "HuaweiApiClient 连接断开");
        //HuaweiApiClient异常断开时自动重连
        huaweiApiClient.connect(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only user-resolvable errors start the resolution screen. Its result comes back through
        // onActivityResult with REQUEST_RESOLVE_ERROR.
        Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            HuaweiApiAvailability.getInstance().resolveError(this, result.getErrorCode(), REQUEST_RESOLVE_ERROR);
        }
    }

    //异步获取pushToken
    private void requestHuaweiPushToken() {
        // Asynchronous. The callback passes the TokenResult to handleTokenResult, and when not
        // connected only a log line is written.
        if (!huaweiApiClient.isConnected()) {
            Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
        } else {
            Log.i(TAG, "异步接口获取push token");
            HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(
                    new ResultCallback<TokenResult>() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            handleTokenResult(tokenResult);
                        }

                        public void handleTokenResult(TokenResult result) {
                        }

                    });
        }
    }


    private void trackPage(String tag) {
        AnalyticsTracker.trackEvent(this, tag);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Only the last notice decides. A coupon that is bingo and not yet shown opens the wallet at
     * once if this screen is on top at tab position 2, or if a non-finishing UserInfoActivity is
     * on top. Otherwise the list is kept in walletNotice. The && pairs bind before ||.
     */
    private void handleWalletNotice(List<NoticeObject.Notice> data) {
        if (UserSession.isLoggedIn() && data != null && data.size() != 0) {
            NoticeObject.Notice notice = data.get(data.size() - 1);
            if (notice.discountCoupon!=null && !notice.discountCoupon.isShow && notice.discountCoupon.isBingo) {
                Activity top = AppManager.getTopActivity();
                if ((tabHost.getCurrentTab() == 2 && top == MainTabActivity.this) || top instanceof UserInfoActivity && !top.isFinishing()) {
                    ActivityNavigator.openWalletPage(top, data);
                } else {
                    walletNotice = data;
                }
            } else {
                walletNotice = null;
            }
        } else {
            walletNotice = null;
        }
    }


    /**
     * A value of 1 closes every open WalletActivity, and other values do nothing.
     */
    public void onEventMainThread(IntHolder holder) {
        if (holder.value == 1)
            AppManager.finishActivityByClass(WalletActivity.class);
    }

    /**
     * The animation scales from 0.9 to 1.1 about the view's centre over 200 ms. It is built once
     * and cancelled before reuse, so a new tap restarts it on the newly tapped icon.
     */
    private void startScaleAnimation(View view) {
        if (animation == null) {
            animation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(200);
            animation.setInterpolator(new LinearInterpolator());
        } else {
            animation.cancel();
        }
        view.startAnimation(animation);

        view.startAnimation(animation);
    }

    /**
     * Switches to tab position 3, the quotation tab.
     */
    public void onEventMainThread(RollEmptyRecord record) {
        tabHost.setCurrentTab(3);
    }

    /**
     * The CertificationEvent is not sticky, so it sets a pending switch only if this activity is
     * already alive. The extra covers a fresh start. An Activity caller reuses the existing
     * instance through onNewIntent. Any other context starts a new task and clears the old one.
     */
    public static void showActivity(Context context, int index) {
        EventBus.getDefault().post(new TestDialog.CertificationEvent(index));
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", index);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }

    /**
     * Posts the IndexValue for a live instance to record, and sends its position as the tab.
     */
    public static void showActivity(Context context, IndexValue item) {
        EventBus.getDefault().post(item);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", item.position);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }

    /**
     * Posts the inner page index sticky before starting, so the tab's fragment can read it when it
     * registers.
     */
    public static void showActivity(Context context, int tab, int index) {
        EventBus.getDefault().postSticky(new CountValue(index));
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", tab);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }

    /**
     * Posts the sticky IntRange2 for the target fragment, and uses its start value as the tab
     * position.
     */
    public static void showActivity(Context context, IntRange2 intRange2) {
        EventBus.getDefault().postSticky(intRange2);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", intRange2.start);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }

    /**
     * Uses the PointPair's row as the tab position and leaves the whole pair sticky.
     */
    public static void showActivity(Context context, PointPair pointPair) {
        EventBus.getDefault().postSticky(pointPair);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", pointPair.row);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }


    /**
     * Uses the SizePair's left value as the tab position and leaves the pair sticky.
     */
    public static void showActivity(Context context, SizePair rowPair) {
        EventBus.getDefault().postSticky(rowPair);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", rowPair.left);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }

    /**
     * Uses the IntPair's width as the tab position and leaves the pair sticky.
     */
    public static void showActivity(Context context, IntPair rowPair) {
        EventBus.getDefault().postSticky(rowPair);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", rowPair.width);
        if (context instanceof Activity)
            context.startActivity(withSingleTopFlags(intent));
        else
            context.startActivity(withNewTaskFlags(intent));
    }

    /**
     * SINGLE_TOP with CLEAR_TOP brings an existing instance forward through onNewIntent, after
     * finishing any activities above it.
     */
    private static Intent withSingleTopFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Needed when starting from a non-Activity context. CLEAR_TASK leaves this screen alone in the
     * new task.
     */
    private static Intent withNewTaskFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

}
