/*
 * Binds an ArticleDetail ad entry in a scrolling list, showing either a cover image or, for video
 * ads, a looping muted video under that cover. bind reports the impression, sizes the banner from
 * the screen width, and sets up the video player. Its callbacks mute playback, switch the icon to
 * muted and hide the cover 300 ms after preparation through hideHandler. Taps on the cover or the
 * overlay image go through openAdLink, and the voice icon flips the mute flag on the shared
 * GSYVideoManager. videoPlayer keeps the last bound video view so the owner can call
 * clearVideoCache or releaseVideo.
 */
package com.midenia.choiassociatedpress.rolling.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.rolling.widget.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

@ItemLayout(layoutRes = R.layout.roll_ad_item)
public class RollAdViewHolder extends BaseViewHolder<ArticleDetail> {
    /**
     * Also used as the play tag on the video view, so the player can tell this holder's playback
     * apart from others.
     */
    public static final String TAG = RollAdViewHolder.class.getSimpleName();
    /**
     * Message code sent to hideHandler; any other code is ignored by handleMessage.
     */
    private static final int HIDE_COVER_WHAT = 1002;
    private Context context;
    private RelativeLayout bannerLayout;
    private ImageView rollImage;
    private TextView adText;
    private ImageView voiceIcon;
    private TextView wifiText;
    private EmptyControlVideo videoView;
    private ImageView emptyImage;

    /**
     * Assigned only when a video ad is bound, so clearVideoCache and releaseVideo do nothing for
     * image-only holders.
     */
    private EmptyControlVideo videoPlayer;

    public RollAdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        adText = (TextView) findView(R.id.tv_ad);
        rollImage = (ImageView) findView(R.id.roll_image);
        bannerLayout = (RelativeLayout) findView(R.id.roll_video_banner_layout);
        voiceIcon = (ImageView) findView(R.id.video_voice_icon);
        videoView = (EmptyControlVideo) findView(R.id.roll_video_banner);
        emptyImage = (ImageView) findView(R.id.empty_imag);
        wifiText = (TextView) findView(R.id.roll_video_wifi);

        // Reads the bound item at tap time, so a recycled holder opens the link of its current
        // data.
        rollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetail article = getData();
                openAdLink(article);
            }
        });

        voiceIcon.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // The mute flag lives on the GSYVideoManager singleton, so toggling here affects
                // whichever video is currently playing, not only this view.
                if (GSYVideoManager.instance().isNeedMute()) {
                    voiceIcon.setImageResource(R.drawable.voice_open_icon);
                    GSYVideoManager.instance().setNeedMute(false);
                } else {
                    voiceIcon.setImageResource(R.drawable.voice_close_icon);
                    GSYVideoManager.instance().setNeedMute(true);
                }
            }
        });

        videoView.setTrackingParams((String) null, (Map) null);

        // This overlay is shown above the video, so taps on a playing video still open the ad
        // link.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleDetail article = getData();
                openAdLink(article);
            }
        });
    }

    // Hides the cover image shortly after the video is prepared
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_COVER_WHAT:
                    rollImage.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Does nothing when the item has no ad, when the tap is too soon after the previous one, or
     * when the url is blank.
     */
    private void openAdLink(ArticleDetail article) {
        if (article.ad != null && !CommonUtils.isFastClick()) {
            String url = article.ad.url;
            if (StringUtils2.isNotBlank(url)) {
                // The ad id is turned into a string by concatenation, so it is never null here;
                // the same fixed label string is passed to the video view in bind.
                AnalyticsTracker.trackAdClick(context, "\u7535\u62a5\u4fe1\u606f\u6d41", article.ad.id + "");
                AdClickReporter.reportClick(article.ad.id + "");
                ActivityNavigator.openSchemeOrWebFromContext(context, url);
            }
        }
    }

    @Override
    public void bind(ArticleDetail data, int position) {
        // Runs on every bind, so an item scrolled back into view reports another impression.
        if (data.ad != null) {
            AdShowReporter.reportShow(data.ad.id + "", data.ad.monitorUrl);
        }
        //图片或者视频广告
        String isAd = data.is_ad + "";

        // Both values get the ad tag and the banner sizing, but only "3" with a non-blank videoUrl
        // takes the video path; any other is_ad value leaves every view as it was.
        if ("3".equals(isAd) || "2".equals(isAd)) {
            // A null adTag passes this check and is handed to setText; only an exact empty string
            // hides the label.
            if (data.ad != null && !"".equals(data.ad.adTag)) {
                adText.setText(data.ad.adTag);
                adText.setVisibility(View.VISIBLE);
            } else {
                adText.setVisibility(View.GONE);
            }
            wifiText.setVisibility(View.GONE);
            // The banner gets a 16:9 height from the screen width, e.g. 1080 px wide gives 1080 *
            // 9 / 16 = 607 after integer division.
            bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context) * 9 / 16));
            ArticleDetail.TopAd advert = data.ad;
            if (advert != null) {
                String url = advert.url;
                String videoUrl = advert.videoUrl;

                ImageLoader.loadImage(advert.img, rollImage);
                if ("3".equals(isAd) && StringUtils2.isNotBlank(videoUrl)) {
                    wifiText.setVisibility(View.VISIBLE);
                    // The play position is the list position the manager is playing, set through
                    // setPlayPosition below, not this holder's own position.
                    int playPosition = GSYVideoManager.instance().getPlayPosition();
                    boolean inPlayingState = videoView.isInPlayingState();
                    Log.d("ScrollCalculatorHelper", "advert != null playPosition=" + playPosition + ",holder position=" + position + ",inPlayingState=" + inPlayingState + ",gsPlayingState=" + GSYVideoManager.instance().isPlaying());
                    // When something is already playing, setup is skipped so a rebind during
                    // scrolling does not restart the video. This check does not compare
                    // playPosition with this holder's position, and a video at list position 0
                    // never passes it.
                    if (playPosition > 0 && inPlayingState) {
                        rollImage.setVisibility(View.GONE);
                    } else {
                        rollImage.setVisibility(View.VISIBLE);
                        videoView.setPlayTag(TAG);
                        videoView.setJumpUrlAndPath(url, "\u7535\u62a5\u4fe1\u606f\u6d41");
                        videoView.setLooping(true);
                        videoView.setPlayPosition(position);
                        videoView.setReleaseWhenLossAudio(false);
                        videoView.setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onStartPrepared(String url, Object... objects) {
                                // Mutes before preparation starts, so no sound is heard before
                                // onPrepared runs.
                                GSYVideoManager.instance().setNeedMute(true);
                                super.onStartPrepared(url, objects);
                            }

                            @Override
                            public void onPrepared(String url, Object... objects) {
                                // Forces mute again and resets the icon to muted, so each video
                                // starts silent even if the user unmuted an earlier one.
                                if (!GSYVideoManager.instance().isNeedMute()) {
                                    GSYVideoManager.instance().setNeedMute(true);
                                }
                                voiceIcon.setImageResource(R.drawable.voice_close_icon);
                                Message message = Message.obtain();
                                message.what = HIDE_COVER_WHAT;
                                // The 300 ms delay leaves the cover visible briefly after
                                // preparation before hideHandler removes it.
                                hideHandler.sendMessageDelayed(message, 300);
                                Log.d("ScrollCalculatorHelper", "---------- ----------- onPrepared -------------- position=" + position);
                                super.onPrepared(url, objects);
                            }

                            @Override
                            public void onPlayError(String url, Object... objects) {
                                // Brings the cover back so a failed video still shows the ad
                                // image.
                                rollImage.setVisibility(View.VISIBLE);
                                super.onPlayError(url, objects);
                            }
                        });

                        String cacheDir = CommonUtils.getDiskCacheDir(context);
                        File file = new File(cacheDir + "/CaiLianPress/RVideo");
                        // The cached video goes into a folder under the app's disk cache
                        // directory; the lazy setup passes the url and cache settings without
                        // starting playback.
                        videoView.setUpLazy(videoUrl, true, file, null, "");
                    }
                    // Set in both branches above, including when setup was skipped because a video
                    // was already playing.
                    videoPlayer = videoView;
                    videoView.setVisibility(View.VISIBLE);
                    voiceIcon.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    wifiText.setVisibility(View.GONE);
                    // Image-only ads use a shorter 7:16 height, e.g. 1080 px wide gives 1080 * 7 /
                    // 16 = 472.
                    bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context) * 7 / 16));
                    // Releases any player left over from when this recycled holder last showed a
                    // video ad.
                    videoView.release();
                    videoView.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.GONE);
                    rollImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * No effect until a video ad has been bound to this holder.
     */
    public void clearVideoCache() {
        if (videoPlayer != null) {
            videoPlayer.clearCurrentCache();
        }
    }

    /**
     * Frees the player of the last bound video view; safe to call when none was bound because of
     * the null check.
     */
    public void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
