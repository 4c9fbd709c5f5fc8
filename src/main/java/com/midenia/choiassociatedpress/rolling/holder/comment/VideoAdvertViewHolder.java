/*
 * Binds the top video advert of a telegraph detail: reports a show, sizes the cover to 9/16 of the
 * screen width, loads a cover image and, when a video URL exists, sets up and starts a looping
 * muted player. Mute is global state on the GSYVideoManager singleton: bind forces it on, and the
 * voice button toggles it. Player callbacks switch between cover and video: the cover shows while
 * preparing and on error, and hides once the video is prepared. setupVideo registers the callbacks
 * and cache path, then calls checkCacheAndPlay, which either plays or, when offline with no cache,
 * falls back to the cover.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.rolling.widget.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;

import platform.util.ImageLoader;
import platform.util.NetworkUtil;

/**
 * 电报详情页顶部视频广告
 */

public class VideoAdvertViewHolder extends BaseViewHolder<ArticleDetail.TopAd> {
    /**
     * These view fields are filled in bindData, not the constructor, so setupVideo and the player
     * callbacks depend on bindData having run first.
     */
    private ImageView voiceIcon;
    private EmptyControlVideo videoView;
    private ImageView thumbnail;
    private TextView adTagView;
    private final String tag = "VideoAdvertViewHolder";
    private final int playPosition = 3001;
    private Context context;

    public VideoAdvertViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindData(final ArticleDetail.TopAd item, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        //广告展示上报
        AdShowReporter.reportShow(item.id + "", item.monitorUrl);

        LinearLayout videoBanner = (LinearLayout) getView(R.id.video_advert);
        LinearLayout voiceIconView = (LinearLayout) getView(R.id.video_voice_icon_root);
        videoView = (EmptyControlVideo) getView(R.id.telegraph_roll_video_banner);
        thumbnail = (ImageView) getView(R.id.telegraph_video_thumbnail);
        voiceIcon = (ImageView) getView(R.id.video_voice_icon);
        adTagView = (TextView) getView(R.id.telegraph_ad_video_tag_tv);
        RelativeLayout coverLayout = (RelativeLayout) getView(R.id.telegraph_roll_video_coverView);
        //广告标签
        if (item.adTag != null && !item.adTag.isEmpty()) {
            adTagView.setVisibility(View.VISIBLE);
            adTagView.setText(item.adTag);
        }
        // 9/16 of the screen width in integer math: 1080 px gives 9720 / 16 = 607.
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context) * 9 / 16);
        coverLayout.setLayoutParams(videoParams);

        //封面图
        ImageLoader.load(thumbnail, item.img, CommonUtils.selectByThemeInt(R.drawable.default_news_square, R.drawable.default_news_square_white));

        //切换声音开关
        voiceIconView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Flips the global mute flag and shows the matching icon; the open icon means
                // sound on.
                if (GSYVideoManager.instance().isNeedMute()) {
                    voiceIcon.setImageResource(R.drawable.voice_open_icon);
                    GSYVideoManager.instance().setNeedMute(false);
                } else {
                    voiceIcon.setImageResource(R.drawable.voice_close_icon);
                    GSYVideoManager.instance().setNeedMute(true);
                }
            }
        });
        // Each bind starts muted, whatever the previous toggle left.
        GSYVideoManager.instance().setNeedMute(true);

        //广告跳转
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported before the checks, so fast repeat taps and ads without a
                // URL are still counted.
                AdClickReporter.reportClick(item.id + "");
                if (StringUtils2.isNotBlank(item.url) && !CommonUtils.isFastClick()) {
                    AnalyticsTracker.trackAdClick(context, "电报详情", item.id + "");
                    ActivityNavigator.openSchemeOrWebFromContext(context, item.url);
                }
            }
        });

        // A blank videoUrl shows only the cover; the player view's visibility is not touched.
        if (!StringUtils2.isNotBlank(item.videoUrl)) {
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            //视频按照视频广告加以处理
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setJumpInfo(item.url,item.id,"电报详情");
                setupVideo(item.videoUrl);
            }
        }
    }

    /**
     * 设置视频相关
     */
    private void setupVideo(String url) {
        // The icon starts in the muted state to match the forced mute.
        voiceIcon.setImageResource(R.drawable.voice_close_icon);
        videoView.setLooping(true);
        videoView.setReleaseWhenLossAudio(false);
        videoView.setPlayPosition(playPosition);
        videoView.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onStartPrepared(String url, Object... objects) {
                // Preparing re-applies mute and shows the cover until the video is ready.
                GSYVideoManager.instance().setNeedMute(true);
                thumbnail.setVisibility(View.VISIBLE);
                super.onStartPrepared(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                boolean isNeedMute = GSYVideoManager.instance().isNeedMute();
                // If sound was switched on before preparation finished, mute is forced again, so
                // playback always begins muted.
                if (!isNeedMute) {
                    GSYVideoManager.instance().setNeedMute(true);
                }
                Log.d(tag,"dealBanner --- ---- onPrepared isNeedMute=" + isNeedMute);
                thumbnail.setVisibility(View.GONE);
                voiceIcon.setVisibility(View.VISIBLE);
                super.onPrepared(url, objects);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                thumbnail.setVisibility(View.VISIBLE);
                super.onPlayError(url, objects);
            }
        });

        File cachePath = getVideoCacheDir();
        // Sets the source without starting playback; the true flag asks the player to cache into
        // cachePath.
        videoView.setUpLazy(url, true, cachePath, null, "");
        checkCacheAndPlay();
    }

    /**
     * 获取视频缓存目录
     */
    private File getVideoCacheDir() {
        String cacheDir = CommonUtils.getDiskCacheDir(context);
        // A fixed subfolder under the app disk cache directory, shared by every video advert.
        String cacheFile = cacheDir + "/StarNews/RdVideo";
        return new File(cacheFile);
    }

    /**
     * 检查缓存状态并进行播放
     */
    private void checkCacheAndPlay() {
        // Nothing happens unless the player view is visible.
        if (videoView.getVisibility() == View.VISIBLE) {
            boolean hasCache = isCacheReady();
            // Offline with no cache hides the player and shows the cover; any other case starts
            // playback.
            if (!NetworkUtil.isNetworkAvailable(context) && !hasCache) {
                //网络不可用，并且没有缓存，展示封面
                videoView.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);
            } else {
                //可以加载视频
                voiceIcon.setImageResource(R.drawable.voice_close_icon);
                videoView.setVisibility(View.VISIBLE);
                startVideoPlay();
            }
        }
    }

    /**
     * 检查缓存文件是否存在
     */
    private boolean isCacheReady() {
        File cacheFile = getVideoCacheDir();
        // Checks the path from getVideoCacheDir itself, not a file for this URL; it counts as
        // ready when it exists and File.length reports more than zero.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void startVideoPlay() {
        videoView.startPlayLogic();
    }
}
