/*
 * Shows one expert video page. It reads the video id from the launching intent, builds three pager
 * tabs (details, related videos, comments) and asks ConsultApi for the play detail. Each
 * successful reply from loadAlbumDetail is stored in albumInfo, albumProductId and albumId and
 * pushed to the three fragments. The reply then decides whether the Aliyun player gets an auth to
 * play, or the cover layout shows a login, pay, renew or unavailable message. Player errors,
 * EventBus payment and refresh events, the retry view and the voucher link all call
 * loadAlbumDetail again. Rotation resizes the player and cover, and rotation requests are dropped
 * while the cover is visible.
 */
package com.midenia.choiassociatedpress.famous;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.famous.adapters.FamousVideoAdapter;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.PagerTitleView;
import com.midenia.choiassociatedpress.common.widget.SkinPagerIndicator;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.holder.IntValueHolder;
import com.midenia.choiassociatedpress.consult.holder.PlaceholderHolderC;
import com.midenia.choiassociatedpress.consult.model.VideoPlayDetail;
import com.midenia.choiassociatedpress.famous.fragment.VideoCommentFragment;
import com.midenia.choiassociatedpress.famous.fragment.VideoDetailsFragment;
import com.midenia.choiassociatedpress.famous.fragment.VideosListFragment;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import platform.util.NetworkUtil;

/**
 * 名家精彩 - 视频详情
 */
public class FamousVideoDetailActivity extends BaseActivity {
    /**
     * Extra key: showActivity stores the id under it as a string, and readIntentExtras reads it
     * back.
     */
    public static final String MASTER_VIDEO_ID = "master_video_id";
    private String masterVideoId;//名家视频id
    private AliyunVodPlayerView videoView;
    private View loadingView;
    private ViewPager viewPager;
    private TextView statusTextView;
    private TextView statusButton;
    /**
     * Sized for the three tab titles built in initMagicIndicator; index i here and index i in
     * fragments refer to the same page.
     */
    private PagerTitleView[] titleViews = new PagerTitleView[3];
    private LinearLayout backLayout;
    private ArrayList<Fragment> fragments;
    private RelativeLayout convertLayout;
    /**
     * Latest play detail from the server. It is null until the first load succeeds and is replaced
     * on every later load.
     */
    private VideoPlayDetail albumInfo;
    private VideoCommentFragment videoCommentFragment;
    private VideoDetailsFragment videoDetailsFragment;
    private VideosListFragment videosListFragment;
    private TextView voucherNumTextView;
    private LinearLayout voucherLayout;

    /**
     * Set in each onResume and read in onPause to measure how long the page stayed visible.
     */
    private Date startTime;
    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled on that thread's looper.
     */
    private PaySuccessHandler messageHandler = new PaySuccessHandler();//支付成功提示
    /**
     * Copied from each load result and sent to the pay page by the status button, which does
     * nothing when the value is -1; before any load it holds the default 0.
     */
    private int albumProductId;//专栏商品id
    /**
     * Copied from each load result; it is still 0 when initFragments runs.
     */
    private int albumId;//专栏id

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_video_detail);
        // Pairs with the unregister in onDestroy; the three onEventMainThread methods receive
        // events only between the two calls.
        EventBus.getDefault().register(this);

        // The order matters: the id must be read before the fragments are built from it, and views
        // must be found before checkAccess and setupPlayerListeners use them.
        readIntentExtras();
        initViews();
        initLoadFailedView();
        initFragments();//初始化Fragment
        initMagicIndicator();//初始化指示器
        checkAccess();
        setupPlayerListeners();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments can be attached again when the activity is recreated. This hands the details
        // fragment the current detail, which is still null until the first load returns.
        if (!isDestroyed()) {
            if (null != videoDetailsFragment) videoDetailsFragment.bindVideo(albumInfo);
        }
    }

    /**
     * 检查用户登录
     */
    private void checkAccess() {
        // The not-logged-in text shows at once, before the server answers; the later onSuccess
        // sets the final state.
        if (!UserSession.isLoggedIn()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusTextView.setText(R.string.master_video_noLogin_notice);
        }
        if (!StringUtils2.isBlank(masterVideoId)) {
            // "false" requests the plain detail, while the voucher link passes "true" instead.
            loadAlbumDetail(masterVideoId, "false");
        }
    }

    /**
     * Declared here but assigned in initViews, which onCreate runs before checkAccess reads it.
     */
    private LinearLayout statusLayout;

    private void initViews() {
        viewPager = findViewById(R.id.contentMain_viewpager);
        convertLayout = findViewById(R.id.convert_layout);
        statusTextView = findViewById(R.id.status_content_tv);
        statusButton = findViewById(R.id.status_btn);
        statusLayout = findViewById(R.id.status_layout);
        voucherLayout = findViewById(R.id.voucher_layout);
        backLayout = findViewById(R.id.back_img_layout);
        loadingView = findViewById(R.id.avi_loading_root);

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转付费页面
                if (CommonUtils.isFastClick()) {
                    // Taps that CommonUtils.isFastClick reports as repeats are ignored, so a
                    // double tap does not open two pages.
                    return;
                }
                // The same button shows login, pay or renew text. openPayPage sends users who are
                // not logged in to the login screen, so no login check is needed here.
                if (albumProductId == -1) {
                    return;
                }
                openPayPage(albumProductId + "");
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        videoView = findViewById(R.id.video_view);
        videoView.setKeepScreenOn(true);

        voucherNumTextView = findViewById(R.id.voucher_num_tv);
        TextView voucherPayView = findViewById(R.id.voucher_pay_tv);
        SpannableString spannable = new SpannableString("立即使用");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span covers indices 0 to 4, which is the whole four-character label.
        spannable.setSpan(underlineSpan, 0, 4, 0);
        voucherPayView.setText(spannable);
        voucherPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads with useExperience "true". The reply runs through the same onSuccess,
                // where the voucher prompt branch is skipped because it requires "false".
                loadAlbumDetail(masterVideoId, "true");
                setupPlayerListeners();
            }
        });
        // The spinner stays until the first load's onFinish hides it; the retry view shows it
        // again.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化 加载失败布局
     */
    private void initLoadFailedView() {
        final LinearLayout failedView = findViewById(R.id.layout_load_failed);
        // The network is checked only once, at creation; this activity does not show the failed
        // view again later.
        if (NetworkUtil.isNetworkAvailable(this)) {
            failedView.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
        } else {
            failedView.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
        }
        failedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry runs only when the tap is not a repeat, the network is available and
                // there is an id to load; otherwise the failed view stays.
                if (!CommonUtils.isFastClick() && NetworkUtil.isNetworkAvailable(FamousVideoDetailActivity.this)) {
                    if (StringUtils2.isNotBlank(masterVideoId)) {
                        failedView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadAlbumDetail(masterVideoId, "false");
                    }
                }
            }
        });
    }

    /**
     * 跳转支付页
     */
    private void openPayPage(String masterVideoId) {
        // The order attempt is tracked even when the user is then sent to the login screen.
        AnalyticsTracker.openSpecialColumnOrder(this, "Famousvideo");
        if (UserSession.isLoggedIn()) {
            Intent intent = VipWebShellPlusActivity.newIntent(this,
                    UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/prodcut/" + masterVideoId), masterVideoId,
                    1000);
            // CLEAR_TOP brings an already running pay page to the front and clears the activities
            // above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            UserLoginActivity.showActivity(this);
        }
    }

    private void exitFullscreen() {
        if (null != videoView) {
            // The rotation back to portrait goes through the overridden setRequestedOrientation,
            // so it is ignored while convertLayout is not GONE.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void playVideo(String aliVideoId, String playAuth) {
        // Both the Aliyun video id and the play auth must be non-blank; if either is blank, only
        // the failure toast is shown.
        if (StringUtils2.isNotBlank(aliVideoId) && StringUtils2.isNotBlank(playAuth)) {
            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setVid(aliVideoId);
            aliyunPlayAuthBuilder.setQuality("OD");
            aliyunPlayAuthBuilder.setPlayAuth(playAuth);
            // Giving the view its auth info lets it prepare the source; onPrepared, set in
            // setupPlayerListeners, then starts playback.
            videoView.setAuthInfo(aliyunPlayAuthBuilder.build());
            EventBus.getDefault().post(new PlaceholderHolderC());
        } else {
            Toast.makeText(this, "获取视频信息失败。", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupPlayerListeners() {
        videoView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {  //视频播放准备
                // The back button is hidden while the video plays and shown again on completion,
                // on error or when the cover shows.
                backLayout.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {//重播成功
                backLayout.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {//视频播放完成
                Logger2.logError("视频播放完成 onCompletion ");
                backLayout.setVisibility(View.VISIBLE);
                // When playback ends in landscape, the screen is turned back to portrait, subject
                // to the cover check in setRequestedOrientation.
                exitFullscreen();
            }
        });
        videoView.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            /**
             * 播放器发生错误回调
             * @param errorCode 播放器错误码
             * @param message 错误描述
             */
            @Override
            public void onError(int errorCode, int extra, String message) {
                Logger2.logError("setOnErrorListener i=" + errorCode + ",i1=" + extra + ",s=" + message);
                backLayout.setVisibility(View.VISIBLE);
                // 错误码 601 时重新获取视频信息
                if (errorCode == 601) {
                    // The reload fetches a fresh detail, including a new playAuth, which onSuccess
                    // hands to playVideo again if the user still has access.
                    if (StringUtils2.isNotBlank(masterVideoId)) loadAlbumDetail(masterVideoId, "false");
                }
            }
        });
        videoView.enableNativeLog();
    }

    /**
     * 获取专辑详情
     */
    private void loadAlbumDetail(final String id, String useExperience) {
        ConsultApi.getVideoInfo(id, useExperience, new ResultCallback2<VideoPlayDetail>() {
            @Override
            public void onSuccess(@NonNull VideoPlayDetail data) {
                // The reply can arrive after the activity is destroyed, so no views are touched
                // then.
                if (isDestroyed()) return;
                albumInfo = data;
                if (null != videoDetailsFragment) videoDetailsFragment.bindVideo(albumInfo);
                // The credits toast shows on every successful load with creditsNum above 0,
                // including reloads after errors and events.
                if (data.creditsNum > 0) {
                    ToastUtils.show("播放视频 +2积分");
                }
                albumProductId = data.albumProductId;

                long currentTime = System.currentTimeMillis();
                long endTime;
                // Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
                // IllegalArgumentException otherwise. With a blank value, endTime equals
                // currentTime, so currentTime <= endTime holds and a missing end time counts as
                // unexpired.
                if (!StringUtils2.isBlank(data.privilegeEndTime)) {
                    endTime = Timestamp.valueOf(data.privilegeEndTime).getTime();
                } else {
                    endTime = currentTime;
                }
                // Example: experienceNum 2, albumStatus "show", no end time and useExperience
                // "false" show the voucher prompt. The same data loaded with "true" does not show
                // it.
                if (data.experienceNum > 0 && "show".equals(data.albumStatus) && currentTime <= endTime
                        && "false".equals(useExperience)) {
                    convertLayout.setVisibility(View.VISIBLE);
                    voucherLayout.setVisibility(View.VISIBLE);
                    //名家尊享礼&学习券
                    String hint = getString(R.string.voucher_num_hint, data.experienceNum);
                    SpannableString voucherNum = new SpannableString(hint);
                    UnderlineSpan voucherNumUnderline = new UnderlineSpan();
                    voucherNum.setSpan(voucherNumUnderline, 0, hint.length(), 0);
                    voucherNumTextView.setText(voucherNum);
                }
                // A missing local session, or the server reporting the user as not logged in,
                // overrides the voucher prompt: the voucher layout is hidden and the cover shows
                // the login text.
                if (!UserSession.isLoggedIn() || !data.isLogin) {
                    voucherLayout.setVisibility(View.GONE);
                    convertLayout.setVisibility(View.VISIBLE);
                    backLayout.setVisibility(View.VISIBLE);
                    statusTextView.setText(R.string.master_video_noLogin_notice);
                    statusButton.setText(R.string.master_video_login_btn);
                } else {//登录
                    //isPurchase 购买状态 true:已订阅；false:未订阅
                    if (data.isPurchase && currentTime <= endTime) {
                        //已购买，未过期
                        convertLayout.setVisibility(View.GONE);
                        // Purchased access with an end time in the past falls to the else branch.
                        // For example, an end time one hour earlier gives currentTime > endTime
                        // and the renew text.
                        voucherLayout.setVisibility(View.GONE);
                        // Once convertLayout is GONE, setRequestedOrientation passes rotation
                        // requests through again.
                        videoView.setCoverResource(R.drawable.video_cover_default);
                        playVideo(data.aliVideoId, data.playAuth);
                    } else {
                        // Any status other than "show" takes priority over expiry and hides the
                        // button, leaving only the unavailable text.
                        if (!"show".equals(data.albumStatus)) {
                            convertLayout.setVisibility(View.VISIBLE);
                            statusTextView.setText(R.string.master_video_down);
                            statusButton.setVisibility(View.GONE);
                        } else {
                            // Expiry needs a non-empty end time; with no end time, the user is
                            // treated as not subscribed.
                            if (!TextUtils.isEmpty(data.privilegeEndTime) && currentTime > endTime) {
                                //过期
                                statusTextView.setText(R.string.album_timeout);
                                statusTextView.setVisibility(View.VISIBLE);
                                statusButton.setVisibility(View.VISIBLE);
                                statusButton.setText(R.string.master_again_pay);
                            } else {
                                //未订阅
                                convertLayout.setVisibility(View.VISIBLE);
                                statusTextView.setText(R.string.master_video_noPay_notice);
                                statusButton.setText(R.string.master_video_pay_btn);
                            }
                        }
                        // In every case without valid access the player is not started, so the
                        // back button is shown here.
                        backLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The comment fragment gets the raw isPurchase flag, without the expiry check used
                // above.
                if (null != videoCommentFragment) videoCommentFragment.setPurchaseStatus(data.isPurchase);
                albumId = data.albumID;
                // The list fragment receives the whole detail, including the album that
                // initFragments did not yet know.
                if (null != videosListFragment) videosListFragment.onAlbumChanged(data);
            }

            @Override
            protected void onError(ErrorResult errorResult) {
                errorResult.setHandled(true);
                super.onError(errorResult);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the spinner that initViews or the retry view showed.
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without the extra, masterVideoId stays null, and every load guarded by a blank check is
        // skipped.
        if (intent != null) {
            masterVideoId = intent.getStringExtra(MASTER_VIDEO_ID);
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        videoDetailsFragment = VideoDetailsFragment.newInstance(masterVideoId);
        videoCommentFragment = VideoCommentFragment.newInstance(masterVideoId, "90");
        // No load has run yet, so albumId is still 0 and the list fragment starts with "0"; it
        // learns the real album through onAlbumChanged.
        videosListFragment = VideosListFragment.newInstanceWithVideo(String.valueOf(albumId), masterVideoId);

        // This order must match the titles in initMagicIndicator: details, related videos,
        // comments.
        fragments.add(videoDetailsFragment);
        fragments.add(videosListFragment);
        fragments.add(videoCommentFragment);
    }

    /**
     * 初始化指示器
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        String[] title = new String[]{"详情", "相关视频", "评论"};

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < title.length; i++) {
            // Inflated with no parent, because the navigator adds each title view itself.
            titleViews[i] = (PagerTitleView) inflater.inflate(R.layout.widget_pager_title_view_new_color, null, false);
            titleViews[i].setPaddingDpValue(30);
            titleViews[i].setText(title[i]);
            // A final copy of i for the listener; for example, tapping title 2 selects page 2, the
            // comments.
            final int position = i;
            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }

        final SkinPagerIndicator indicator = (SkinPagerIndicator) LayoutInflater.from(this)
                .inflate(R.layout.widget_pager_indicator, null, false);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the title view array, whose three entries match the three
                // fragments.
                return titleViews.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return indicator;
            }
        });
        // The adapter is set before ViewPagerHelper.bind so the indicator follows both swipes and
        // title taps.
        viewPager.setAdapter(new FamousVideoAdapter(getSupportFragmentManager(), fragments));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Every rotation request made through this activity, including the one in exitFullscreen,
        // is dropped unless convertLayout is GONE; VISIBLE and INVISIBLE both block it.
        if (convertLayout.getVisibility() == View.GONE) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerLayout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus changes as well as configuration changes, so the player size is applied
        // again when the window regains focus.
        updatePlayerLayout();//屏幕比例还原
    }

    private void updatePlayerLayout() {
        if (null != videoView) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    // In portrait the height is 9/16 of the screen width: 1080 px gives 1080 * 9 /
                    // 16 = 607.5, cut to 607 px.
                    layoutParams.height = (int) (DensityUtils.getScreenWidth((Context) this) * 9f / 16f);
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Devices matched by isBlacklistedDevice skip the fullscreen and immersive
                    // flags but still get the full display height.
                    if (!isBlacklistedDevice()) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    layoutParams.height = getResources().getDisplayMetrics().heightPixels;
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    break;
            }
            videoView.setLayoutParams(layoutParams);
            // The cover gets the same params object as the player, so it covers exactly the player
            // area in both orientations.
            convertLayout.setLayoutParams(layoutParams);
        }
    }

    private boolean isBlacklistedDevice() {
        // Build.DEVICE is compared ignoring case; "V4" matches only when the manufacturer also
        // matches.
        return Build.DEVICE.equalsIgnoreCase("mx5")
                || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || Build.DEVICE.equalsIgnoreCase("hermes")
                || (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != videoView) {
            videoView.setVisibility(View.VISIBLE);
            // The player resumes here and is paused again in onPause.
            videoView.onResume();
        }
        startTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != videoView) videoView.pause();
        // Example: pausing 90 seconds after onResume records "90s" under the time key.
        long seconds = DateUtils2.diffSeconds(startTime, new Date());
        Map<String, Object> map = new HashMap<>();
        map.put("time", seconds + "s");
        AnalyticsTracker.trackEventObject(this, "famous_video_details", map);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != videoView) videoView.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != videoView) {
            // The player is released and the field is cleared, so the null checks in later
            // lifecycle calls skip it.
            videoView.onDestroy();
            videoView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * 返回：任务栈根部时打开主页，否则关闭当前页
     */
    private void navigateBack() {
        // When this page is the root of its task, for example after showActivity started it from a
        // non-Activity context, back opens the main tab screen and this activity is not finished.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainTabActivity.class));
        } else {
            this.finish();
        }
    }

    public void onEventMainThread(String evSource) {
        // Any other string event is ignored.
        if ("finishMasterVideo".equals(evSource)) {
            this.finish();
        }
    }

    public void onEventMainThread(IntValueHolder evActionCode) {
        Log.d("masterDetail", "名家视频页面 MasterProductPaySussEven 支付成功！vid=" + masterVideoId);
        Message message = Message.obtain();
        // what is set to 1, but PaySuccessHandler reads only arg1.
        message.what = 1;
        // The event's value is the credit count. For example, 5 shows the payment toast with +5
        // credits, while 0 or a negative value shows the plain payment toast.
        message.arg1 = evActionCode.value;
        messageHandler.sendMessage(message);
        // Reloads so the cover and player reflect the new purchase.
        if (StringUtils2.isNotBlank(masterVideoId)) loadAlbumDetail(masterVideoId, "false");
    }

    //刷新视频详情使用
    public void onEventMainThread(IntHolder evActionCode) {
        // Any IntHolder event triggers a plain reload of the current video, whatever its value.
        if (StringUtils2.isNotBlank(masterVideoId)) loadAlbumDetail(masterVideoId, "false");
    }

    /**
     * 支付成功后提示
     */
    class PaySuccessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messageInfo = msg.arg1;
            // Only a positive arg1 adds the credit count to the toast.
            if (messageInfo > 0) {
                ToastUtils.show("支付成功 +" + messageInfo + "积分");
            } else {
                ToastUtils.show("支付成功");
            }
        }
    }

    /**
     * 名家视频的入口
     * 跳转名家视频详情页
     *
     * @param context
     * @param id      视频id
     */
    public static void showActivity(Context context, int id) {
        // Id 0 is rejected. Any other int, negative ones included, is sent as its decimal string;
        // for example, 123 becomes "123".
        if (id == 0) return;

        Intent intent = new Intent(context, FamousVideoDetailActivity.class);
        // 如果 context 不是一个 Activity，那 Intent 需要添加 FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(MASTER_VIDEO_ID, id + "");
        context.startActivity(intent);
    }
}
