/*
 * A GSY video player with its own control layout that turns a tap into an ad jump. Seek, volume
 * and brightness swipes and double-tap pause are switched off. Each tap reports an ad click, then
 * opens jumpUrl full screen when one is set. The setters fill the jump target, ad id and source
 * path, and setTrackingParams arms a one-time click event that is sent and cleared on the first
 * jump.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Map;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    private String TAG = "EmptyControlVideo";

    /**
     * Only checked for null together with trackingKey; its contents are not read here.
     */
    private Map<String, Object> trackingParams;
    private String trackingKey;

    private String jumpUrl;
    private int adId;
    private int fullScreen;
    private String videoUrl;
    private String adSourcePath;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_empty_video_control;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base method sets these flags from the swipe; clearing them afterwards makes
        // full-screen swipes change nothing.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;
        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;
        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;

    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    @Override
    protected void onClickUiToggle() {
        //还是需要UI隐藏显示的
        super.onClickUiToggle();
        // Every tap reports a click for adId, even without a jumpUrl; the fast-click check only
        // guards the jump.
        onJumpClick();
    }

    public void setJumpUrl(String url) {
        this.jumpUrl = url;
    }

    public void setJumpUrlAndPath(String url, String adSourcePath) {
        this.jumpUrl = url;
        this.adSourcePath = adSourcePath;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setJumpUrlAndId(String url, int adId) {
        this.jumpUrl = url;
        this.adId = adId;
    }

    public void setJumpInfo(String url, int id, String path) {
        this.jumpUrl = url;
        this.adId = id;
        this.adSourcePath = path;
    }

    /**
     * The only setter that fills fullScreen and videoUrl; a null bean leaves every field
     * unchanged.
     */
    public void setJumpUrl(AdBean bean) {
        if (bean != null) {
            this.jumpUrl = bean.url;
            this.adId = bean.id;
            this.fullScreen = bean.fullScreen;
            this.videoUrl = bean.videoUrl;
            this.adSourcePath = bean.adSourcePath;
        }
    }

    private void onJumpClick() {
        AdClickReporter.reportClick(adId + "");
        if (StringUtils2.isNotBlank(jumpUrl)) {
            if (!CommonUtils.isFastClick()) {
                clearTracking();
                ActivityNavigator.openFullscreenUrl(getContext(), jumpUrl, fullScreen);
            }
        }
    }

    public void setTrackingParams(String key, Map<String, Object> params) {
        this.trackingKey = key;
        this.trackingParams = params;
    }
    private void clearTracking() {
        // Both tracking values must be set; after one jump they are cleared, so later taps send no
        // further event until setTrackingParams is called again. An empty adSourcePath still
        // clears them without sending.
        if (trackingKey != null && trackingParams != null) {
            if (!TextUtils.isEmpty(adSourcePath)) {
                AnalyticsTracker.trackAdClick(mContext, adSourcePath, adId + "");
            }
            trackingKey = null;
            trackingParams = null;
        }
    }
}
