/*
 * Wraps a GSY standard player as an inline ad video. Ad data arrives through setAdParams or
 * setJumpUrl. Taps on the video surface or thumbnail report the ad and open its landing URL. The
 * changeUiTo* state callbacks show or hide the replay and voice buttons. The app-wide
 * MyApplication.videoUrl value is checked twice: when the UI returns to normal, replay shows only
 * if that value contains this ad's URL, and when the window becomes visible, the player prepares
 * only if it does not. Touch seeking, volume, brightness and double-tap are switched off.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Map;

public class InforAdVideoPlayer extends StandardGSYVideoPlayer {
    private String TAG = "AdVideoPlayer";

    private TextView replayView;
    private ImageView voiceView;
    /**
     * Identifier sent to AdClickReporter and analytics; it is 0 until setAdParams or setJumpUrl
     * assigns it.
     */
    private int adId;
    private String jumpUrl;
    private String adVideoUrl;
    private String adSourcePath;
    /**
     * Passed straight to ActivityNavigator.openFullscreenUrl; only setJumpUrl assigns it, so
     * setAdParams alone leaves it at its earlier value.
     */
    private int fullScreen;
    /**
     * Only setJumpUrl assigns this; trackAdClick does nothing while it is null.
     */
    private AdBean adInfo;
    private String extraInfo;
    private Map<String, Object> extras;
    public InforAdVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public InforAdVideoPlayer(Context context) {
        super(context);
    }

    public InforAdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_ad_video;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Both views come from R.layout.layout_ad_video, which getLayoutId hands to the
        // superclass, so they exist once super.init returns.
        replayView = (TextView) findViewById(R.id.iv_replay);
        voiceView = (ImageView) findViewById(R.id.video_voice);

        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick debounces repeated taps so that a burst starts playback only once.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                startPlayLogic();
            }
        });
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mute toggles only while playing; taps in other states are ignored. The icon
                // follows the new state, and the flag lives in the GSYVideoManager singleton, so
                // every player using that manager shares it.
                if (isInPlayingState()) {
                    if (GSYVideoManager.instance().isNeedMute()) {
                        voiceView.setImageResource(R.drawable.voice_open_icon);
                        GSYVideoManager.instance().setNeedMute(false);
                    } else {
                        voiceView.setImageResource(R.drawable.voice_close_icon);
                        GSYVideoManager.instance().setNeedMute(true);
                    }
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // The click is reported for every tap that passes the debounce, even when jumpUrl
                // is blank and nothing opens; tracking and navigation need a non-blank URL.
                AdClickReporter.reportClick("" + adId);
                if (StringUtils2.isNotBlank(jumpUrl)) {
                    trackAdClick();
                    ActivityNavigator.openFullscreenUrl(getContext(), jumpUrl, fullScreen );
                    return;
                }
            }
        };
        // Registering on both the texture container and the thumbnail layout makes the ad
        // clickable before playback starts and while it runs.
        mTextureViewContainer.setOnClickListener(listener);
        mThumbImageViewLayout.setOnClickListener(listener);

    }

    public String getVideoUrl() {
        // Returns the literal "videoUrl" when the field is unset, so the String.contains calls
        // below never receive null, which would throw a NullPointerException.
        return adVideoUrl == null ? "videoUrl" : adVideoUrl;
    }

    /**
     * Sets only the URL, link and id; adInfo, fullScreen and adSourcePath keep their earlier
     * values.
     */
    public void setAdParams(String adVideoUrl, String jumpUrl, int adId) {
        this.adVideoUrl = adVideoUrl;
        this.jumpUrl = jumpUrl;
        this.adId = adId;
    }

    public void setJumpUrl(AdBean ad) {
        adInfo = ad;
        // A null ad clears adInfo but leaves the other fields untouched.
        if (ad != null) {
            jumpUrl = ad.url;
            adId = ad.id;
            fullScreen = ad.fullScreen;
            adVideoUrl = ad.videoUrl;
            adSourcePath = ad.adSourcePath;
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Resets the icon to the closed image without changing the manager's mute flag.
        voiceView.setImageResource(R.drawable.voice_close_icon);
        // Replay shows only when the app-wide videoUrl string contains this URL; the blank check
        // below then overrides this for an unset adVideoUrl.
        replayView.setVisibility(MyApplication.videoUrl.toString().contains(getVideoUrl()) ? VISIBLE:INVISIBLE );
        voiceView.setVisibility(INVISIBLE);
        if (StringUtils2.isBlank(adVideoUrl)) {
            replayView.setVisibility(INVISIBLE );
        }

    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        replayView.setVisibility(INVISIBLE);
        voiceView.setVisibility(VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // On error both buttons become GONE and the thumbnail is forced visible, so a still image
        // remains.
        replayView.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // On completion replay appears and the voice button is removed, because mute can only
        // toggle while playing.
        replayView.setVisibility(VISIBLE);
        voiceView.setVisibility(View.GONE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
    }

    @Override
    protected void prepareVideo() {
        super.prepareVideo();
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The superclass first sets the gesture flags from the move deltas; clearing them
        // afterwards stops the drag from acting on them.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下面
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下面
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下面
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.i(TAG, "onWindowVisibilityChanged: " + visibility);
        // All three values share one branch: VISIBLE prepares the video unless the app-wide
        // videoUrl string already contains this URL, while GONE and INVISIBLE reset the player.
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
            case View.VISIBLE:
                if (visibility == View.VISIBLE) {
                    if (!MyApplication.videoUrl.toString().contains(getVideoUrl())) {
                        prepareVideo();
                    }
                } else {
                    onVideoReset();
                }
                break;
        }
    }

    /**
     * Runs only once jumpUrl is known to be non-blank. An adSourcePath event fires whenever the
     * path is non-empty; a second event follows for location TOPARTICLE (empty label) or HAPPENING
     * (depthTitle label, where a null title becomes "null").
     */
    private void trackAdClick() {
        if (adInfo != null) {
            if (!TextUtils.isEmpty(adSourcePath)) {
                AnalyticsTracker.trackAdClick(mContext, adSourcePath, adId + "");
            }

            if ("TOPARTICLE".equals(adInfo.location)) {
                AnalyticsTracker.trackAdClick(mContext, "", adInfo.id + "");
            } else if ("HAPPENING".equals(adInfo.location)) {
                AnalyticsTracker.trackAdClick(mContext, adInfo.depthTitle + "", adInfo.id + "");
                if ("".equals(adInfo.depthTitle)) {
                    // The view key concatenates position with "1", so position 3 gives "31".
                    AnalyticsTracker.trackNewsArticleView(mContext, adInfo.position + "1");
                }
            }
        }
    }
}
