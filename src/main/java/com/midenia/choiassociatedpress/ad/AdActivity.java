/*
 * Shows one full-screen ad, taken from the "data" intent extra, in one of three layouts chosen by
 * adType: 8 plays a cached video, 11 loads an H5 page unpacked from a zip under the files
 * directory, and any other value shows an image. Exposure, open and show reports are sent once in
 * onCreate. The screen is left either by closeAd (skip button, countdown end, video completion) or
 * by openAdTarget (a click that has a target URL). Both share the hasJumped flag, so only the
 * first of them navigates. The lifecycle callbacks pause and resume the countdown for image and H5
 * ads and the player for video ads.
 */
package com.midenia.choiassociatedpress.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.ad.widget.AdVideoPlayer;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.FileUtils;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.bean.AdResponse;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import platform.util.AppInfo;

public class AdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed straight to GSYVideoManager.setNeedMute, so while this is true the player is asked to
     * mute; onClick flips it.
     */
    private boolean isSoundOn = true;
    private TextView skipTime;
    /**
     * The ad being shown, read from the "data" extra in onCreate; every show, report and click
     * method reads it, so it must be present before any of them runs.
     */
    private AdResponse.AdItem guideImage;
    private View imageBody;
    private ImageView adImage;
    private TextView imageAdTag;
    private View videoBody;
    private AdVideoPlayer videoPlayer;
    private TextView videoAdTitle;
    private TextView videoAdTag;
    private ImageView muteToggle;
    private WebView adWebView;
    /**
     * Set only by showForOpening; when true, closeAd starts MainTabActivity before finishing,
     * otherwise closing just returns to whatever was underneath.
     */
    public boolean isOpening;
    private ImageView bottomImage;
    private ImageView bottomMatchImage;
    private View wifiHint;
    /**
     * Set once the user touches the H5 web view; it stops the countdown from closing the ad
     * automatically.
     */
    private boolean isTouchWeb;
    /**
     * True for every adType except 8, so H5 ads (type 11) count as image-type for the countdown
     * and lifecycle logic.
     */
    private boolean isImageType;
    private LinearLayout adWebRoot;
    private FrameLayout adImageFrame;
    private FrameLayout webAdFrame;
    private ImageView webBottomMatch;
    private TextView webAdTag;
    private ImageView webBackground;

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        setSwipeBackEnable(false);
        overridePendingTransition(R.anim.activity_normal_in, R.anim.activity_normal_out);
        // Records the show time with AdManager before anything else, so the time is stored even if
        // the layout setup below fails.
        AdManager.getInstance().recordAdTime();

        Intent intent = getIntent();
        guideImage = (AdResponse.AdItem) intent.getSerializableExtra("data");
        isOpening = intent.getBooleanExtra("isOpening", false);
        // Must be computed before setupWebView and the switch, because the countdown callbacks and
        // lifecycle methods branch on it.
        isImageType = (guideImage.adType != 8);
        imageBody = findViewById(R.id.image_body);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);
        bottomImage = (ImageView) findViewById(R.id.iv_bottom);
        bottomMatchImage = (ImageView) findViewById(R.id.iv_bottom_match);
        adImageFrame = (FrameLayout) findViewById(R.id.iv_ad_frame);
        imageAdTag = (TextView) findViewById(R.id.tv_image_ad_tag);
        videoBody = findViewById(R.id.video_body);
        videoPlayer = (AdVideoPlayer) findViewById(R.id.video_player);
        videoAdTitle = (TextView) findViewById(R.id.tv_video_ad_title);
        videoAdTag = (TextView) findViewById(R.id.tv_video_ad_tag);
        muteToggle = (ImageView) findViewById(R.id.iv_mute_toggle);
        muteToggle.setOnClickListener(this);
        wifiHint = findViewById(R.id.tv_wifi_hint);
        skipTime = (TextView) findViewById(R.id.iv_skip_time);

        adWebRoot = (LinearLayout) findViewById(R.id.ad_web_root);
        adWebView = (WebView) findViewById(R.id.ad_web_body);
        webAdFrame = (FrameLayout) findViewById(R.id.iv_webad_frame);
        webAdTag = (TextView) findViewById(R.id.tv_web_ad_tag);
        webBackground = (ImageView) findViewById(R.id.ad_web_bg);
        webBottomMatch = (ImageView) findViewById(R.id.ad_web_bottom_match);
        // Configures the web view for every ad type; for image and video ads it stays hidden
        // inside the gone adWebRoot.
        setupWebView();

        findViewById(R.id.iv_skip).setOnClickListener(this);
        reportAdExposure();
        AdClickReporter.reportOpen(guideImage.id + "", guideImage.type + "");
        // Reset so that the first closeAd or openAdTarget call is allowed to navigate.
        hasJumped = false;
        Log.d("AdActivity", "showImageAd guideImage.adType=" + guideImage.adType);
        // Type 11 does not start the countdown here, but since isImageType is true for it,
        // onResume starts it right after. Type 8 starts the countdown only when the video cannot
        // be played.
        switch (guideImage.adType){
            case 3:
                showImageAd();
                countDownTask.start();
                break;
            case 8:
                showVideoAd();
                break;
            case 11:
                showWebAd();
                break;
            default:
                showImageAd();
                countDownTask.start();
                break;
        }

        AdShowReporter.report(guideImage.id + "", guideImage.monitorUrl);
    }

    /**
     * Guard shared by closeAd and openAdTarget. After either sets it, later skip taps, countdown
     * finishes or clicks do nothing, which prevents a second finish or a duplicate MainTabActivity
     * launch.
     */
    private boolean hasJumped;
    /**
     * Countdown built with the values 1000 and 5. Each tick writes the remaining count into
     * skipTime, but only for image-type ads.
     */
    private TickCounter countDownTask = new TickCounter(1000, 5) {
        @Override
        public void onTick(int timeLeft) {
            if (isImageType)
                skipTime.setText(timeLeft + "");
        }

        @Override
        public void onFinish() {
            if (isImageType)
                skipTime.setText("");
            Log.d("AdActivity","countDownTask isImageType=" + isImageType + ",isTouchWeb=" + isTouchWeb);
            // A touched H5 page is left open after the countdown ends; the user then has to skip
            // or click through.
            if (!isTouchWeb)
                closeAd();
        }
    };

    /**
     * Chooses the image layout from the screen's height-to-width ratio. For example, 720x1200
     * gives 1.67, so the image is cropped with no bottom strip. 1080x1920 gives 1.78, so it is
     * cropped and bottomImage is shown. 1080x2340 gives 2.17, which takes the last branch.
     */
    private void showImageAd() {
        imageBody.setVisibility(View.VISIBLE);
        videoBody.setVisibility(View.GONE);
        adWebRoot.setVisibility(View.GONE);

        int screenWidth = DensityUtils.getScreenWidth(this);
        float radio = 1.0f * DensityUtils.getScreenHeight(this) / (screenWidth * 1.0f);
        // A 16:9 portrait height for the current width; for 1080 px this is 1920 px. It is used
        // only in the tall-screen branch.
        float height = 16.0f / 9.0f * screenWidth;
        if (radio < 1.7) {
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bottomImage.setVisibility(View.GONE);
            bottomMatchImage.setVisibility(View.GONE);
        } else if (radio < 2.0) {
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bottomImage.setVisibility(View.VISIBLE);
            bottomMatchImage.setVisibility(View.GONE);
        } else {
            bottomImage.setVisibility(View.GONE);
            bottomMatchImage.setVisibility(View.VISIBLE);
            // On screens at least twice as tall as wide, the image and its frame are pinned to the
            // 16:9 height. The frame's weight is set to 0 so the LinearLayout stops stretching it,
            // and the leftover space goes to bottomMatchImage.
            ViewGroup.LayoutParams params = adImage.getLayoutParams();
            LinearLayout.LayoutParams adFrameParams = ((LinearLayout.LayoutParams) adImageFrame.getLayoutParams());
            params.height = (int) height;
            adImage.setLayoutParams(params);
            adFrameParams.height = (int) height;
            adFrameParams.weight = 0;
            adImageFrame.setLayoutParams(adFrameParams);
        }

        Log.d("AdActivity","showImageAd guideImage.logo=" + guideImage.logo + ",radio=" + radio);
        GlideHelper.requestManagerOf(this).load(guideImage.logo).into(adImage);
        // An empty or null adTag hides the label instead of showing a blank one.
        if (!TextUtils.isEmpty(guideImage.adTag)) {
            imageAdTag.setText(guideImage.adTag);
            imageAdTag.setVisibility(View.VISIBLE);
        } else {
            imageAdTag.setVisibility(View.GONE);
        }
    }

    private void showVideoAd() {
        imageBody.setVisibility(View.GONE);
        adWebRoot.setVisibility(View.GONE);
        videoBody.setVisibility(View.VISIBLE);
        muteToggle.setVisibility(View.VISIBLE);
        wifiHint.setVisibility(View.VISIBLE);

        // The title and tag views are only ever made visible here, never hidden, so their hidden
        // state depends on the layout defaults.
        if (!TextUtils.isEmpty(guideImage.title)) {
            findViewById(R.id.ll_video_bottom_title).setBackgroundResource(R.color.ad_title_bg);
            videoAdTitle.setText(guideImage.title);
            videoAdTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(guideImage.adTag)) {
            videoAdTag.setText(guideImage.adTag);
            videoAdTag.setVisibility(View.VISIBLE);
        }
        videoPlayer.setLooping(false);
        videoPlayer.setReleaseWhenLossAudio(false);
        // Completion closes the ad right away. On a play error the cover image is shown and the
        // countdown starts, so the ad still closes on its own.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String s, Object... objects) {
                videoPlayer.loadCover(guideImage.logo);
            }

            @Override
            public void onAutoComplete(String s, Object... objects) {
                closeAd();
            }

            @Override
            public void onPlayError(String s, Object... objects) {
                videoPlayer.loadCover(guideImage.logo);
                countDownTask.start();
            }
        });

        videoPlayer.setOnAdClickListener(new AdVideoPlayer.OnAdClickListener() {
            @Override
            public void onAdClick() {
                openAdTarget();
            }
        });
        GSYVideoManager.instance().setNeedMute(isSoundOn);
        // Only a file already cached by AdManager is played; nothing is streamed. When
        // getCachedFile returns null, the logo is shown as a cover and the ad behaves like a timed
        // image ad.
        File file = AdManager.getInstance().getCachedFile(guideImage.videoPath);
        if (null == file) {
            videoPlayer.loadCover(guideImage.logo);
            countDownTask.start();
        } else {
            String url = Uri.fromFile(file).toString();
            videoPlayer.setUp(url, true, getCacheDir(), null, null);
            videoPlayer.startPlayLogic();
        }
    }
    /**
     * H5广告显示
     */
    private void showWebAd(){
        // Sizes the H5 container like the image layout, but with only two cases: below a 2.0 ratio
        // the background is cropped, and at 2.0 or above the frame is pinned to the 16:9 height
        // with webBottomMatch filling the rest.
        imageBody.setVisibility(View.GONE);
        videoBody.setVisibility(View.GONE);
        adWebRoot.setVisibility(View.VISIBLE);

        int screenWidth = DensityUtils.getScreenWidth(this);
        float radio = 1.0f * DensityUtils.getScreenHeight(this) / (screenWidth * 1.0f);
        float height = 16.0f / 9.0f * screenWidth;

        if (radio < 2.0) {
            webBottomMatch.setVisibility(View.GONE);
            webBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            webBottomMatch.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams adFrameParams = ((LinearLayout.LayoutParams) webAdFrame.getLayoutParams());
            adFrameParams.height = (int) height;
            adFrameParams.weight = 0;
            webAdFrame.setLayoutParams(adFrameParams);
        }

        if (!TextUtils.isEmpty(guideImage.adTag)) {
            webAdTag.setText(guideImage.adTag);
            webAdTag.setVisibility(View.VISIBLE);
        } else {
            webAdTag.setVisibility(View.GONE);
        }
        // The logo is shown as a placeholder over the page; onPageFinished fades it out once the
        // HTML has loaded. Tapping it before then also opens the ad target.
        showH5Background(webBackground,guideImage.logo);
        webBackground.setVisibility(View.VISIBLE);
        webBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdTarget();
            }
        });

        // Ad packages are expected as unpacked folders under files/webad, named by the zip's base
        // name from getZipBaseName. listFiles returns null when the folder does not exist, which
        // goes to the else branch.
        File file = new File(getFilesDir() + "/webad");
        File[] fs = file.listFiles();
        if (fs != null && fs.length > 0){
            String zipName = FileUtils.getZipBaseName(guideImage.zipUrl);
            for (File f: fs) {
                Log.d("AdActivity","解压后的文件名 fs name=" + f.getName() + ",guideImage=" + guideImage.zipUrl + ",----zipName=" + zipName);
                if (f.getName().equals(zipName)){
                    List<File> resultList = FileUtils.findFilesByPattern(getFilesDir()
                            + "/webad/" + f.getName(),"index.html", new ArrayList<File>());
                    if (resultList.size() > 0){
                        String baseUrl = ("file:///" + resultList.get(0).getAbsolutePath());
                        Log.d("AdActivity","resultList=" + resultList.toString() + ",resultList size=" + resultList.size() + "\n,path=" + resultList.get(0).getAbsolutePath() + ",\n baseUrl=" + baseUrl);
                        adWebView.loadUrl(baseUrl);
                    } else {
                        // The folder exists but has no index.html, so the stored H5 ad data is
                        // cleared under "key_data_h5_ad". The same key is cleared below when no
                        // unpacked folder exists at all. If folders exist but none match, nothing
                        // is cleared and the page stays blank behind the background.
                        PreferenceHelper.getInstance().setString("key_data_h5_ad", "");
                    }
                    break;
                }
            }
        } else {
            PreferenceHelper.getInstance().setString("key_data_h5_ad", "");
        }
    }
    /**
     * 显示H5广告背景图
     * @param imageView : view
     * @param url : url
     */
    public void showH5Background(ImageView imageView,String url){
        // A null or empty URL leaves the ImageView untouched, with no request sent.
        if (!TextUtils.isEmpty(url)){
            GlideHelper.requestManagerOf(this).load(url).centerCrop().into(imageView);
        }
    }

    /**
     * Does nothing when the ad has no URL, so such ads cannot be clicked through. Otherwise it
     * reports the click every time, but it navigates only on the first call.
     */
    private void openAdTarget() {
        if (!TextUtils.isEmpty(guideImage.url)) {
            AdClickReporter.reportClick(guideImage.id + "");
            if (isImageType) {
                AnalyticsTracker.trackAdClick(AdActivity.this, "", guideImage.id + "");
            } else {
                AnalyticsTracker.trackAdClick(AdActivity.this, "", guideImage.id + "");
            }
            if (!hasJumped) {
                hasJumped = true;
                // Finishes this screen, then starts MainTabActivity and opens the ad URL on top of
                // it. The "openAdvert" extra marks that the page was opened from an ad.
                finish();
                ActivityNavigator.startActivity(this, MainTabActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("openAdvert", true);
                ActivityNavigator.openSchemeOrWeb(AdActivity.this, guideImage.url, extras);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                openAdTarget();
                break;
            case R.id.iv_mute_toggle:
                // Flips the flag, applies it to the shared player manager, and swaps the icon to
                // match the new state.
                isSoundOn = !isSoundOn;
                GSYVideoManager.instance().setNeedMute(isSoundOn);
                muteToggle.setImageResource(isSoundOn ? R.drawable.voice_close_icon : R.drawable.voice_open_icon);
                break;
            case R.id.iv_skip:
                closeAd();
                break;
        }
    }

    private void closeAd() {
        if (!hasJumped) {
            hasJumped = true;
            if (isOpening) {
                ActivityNavigator.startActivity(this, MainTabActivity.class);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume as well as on later ones, so this is where H5 ads start their
        // countdown. Video ads resume the player instead.
        if (isImageType)
            countDownTask.start();
        if (!isImageType){
            videoPlayer.onVideoResume(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped for all ad types so the countdown cannot close the ad while the screen is in the
        // background.
        countDownTask.stop();
        if (!isImageType){
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isImageType)
            videoPlayer.release();
        // The web view is torn down for every ad type, since setupWebView configured it even when
        // it was hidden.
        clearWebViewResource();
        countDownTask.stop();
    }
    /**
     * Removes the web view from its parent before destroying it, then nulls the field so a second
     * call skips the block.
     */
    public void clearWebViewResource() {
        if (adWebView != null) {
            adWebView.removeAllViews();
            ((ViewGroup) adWebView.getParent()).removeView(adWebView);
            adWebView.setTag(null);
            adWebView.destroy();
            adWebView = null;
        }
    }

    /**
     * Sends an ad-redirect request with the ad id and app version. A successful response is
     * ignored, and an error result is marked as checked.
     */
    private void reportAdExposure() {
        MainApi.getAdRedirect("" + guideImage.id, "", AppInfo.getVersionName(), new DataCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {

            }

            @Override
            protected void onError(BaseResult resultInfo) {
                resultInfo.setChecked(true);
            }
        });
    }

    private void setupWebView(){
        // 去掉滚动条
        if (adWebView.getX5WebViewExtension() != null) {
            adWebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        WebSettings webSettings = adWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        //是否保存表单数据
        webSettings.setSaveFormData(false);
        // 是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Mixed-content mode value 0 is passed through to the settings unchanged.
        webSettings.setMixedContentMode(0);

        adWebView.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        adWebView.setScrollBarSize(0);
        adWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Fades the placeholder from fully opaque to transparent over 1500 ms and sets it
                // to GONE when the value reaches exactly 0. Only a background that is still
                // visible is animated.
                if (webBackground.getVisibility() == View.VISIBLE) {
                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    alphaAnimator.setDuration(1500).start();
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            webBackground.setAlpha((float) animation.getAnimatedValue());
                            if ((float) animation.getAnimatedValue() == 0.0f){
                                webBackground.setVisibility(View.GONE);
                            }
                        }
                    });
                    alphaAnimator.start();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.d("AdActivity","webView shouldOverrideUrlLoading url=" + s + ",\n guideImage.url=" + guideImage.url);
                // Only a navigation to exactly the ad's own URL is taken over and sent to
                // openAdTarget. Any other URL returns false, so the web view loads it itself.
                if (s.equals(guideImage.url)){
                    openAdTarget();
                    return true;
                } else {
                    return false;
                }
            }
        });

        adWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("AdActivity","webView onTouch event=" + event.getAction());
                // Any touch hides the countdown text and sets isTouchWeb. Returning false lets the
                // web view still receive and handle the event.
                skipTime.setVisibility(View.GONE);
                isTouchWeb = true;
                return false;
            }
        });

    }

    /**
     * Entry point for the launch ad: setting isOpening makes closing go on to MainTabActivity.
     * FLAG_ACTIVITY_NEW_TASK allows the caller to pass a non-Activity context.
     */
    public static void showForOpening(Context context, AdResponse.AdItem data) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("isOpening", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Entry point for an ad shown mid-session: isOpening stays false, so closing just finishes and
     * returns to the previous screen.
     */
    public static void showForInterstitial(Context context, AdResponse.AdItem data) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the ad can only be left through skip, the countdown, video
        // completion or a click-through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
