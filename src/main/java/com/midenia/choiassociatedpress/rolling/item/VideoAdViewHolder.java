/*
 * Binds an AdBean to an inline video ad row: it reports the impression, shows the title and tag
 * only when present, sizes the player to a 16:9 box across the screen width, and configures a
 * GSYVideoPlayer through a builder kept per holder. One cover ImageView per holder is reused as
 * the thumbnail for every bind. The callbacks keep playback muted and append each finished video
 * URL not already present to the shared MyApplication.videoUrl buffer.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;
import com.midenia.choiassociatedpress.rolling.widget.InforAdVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

@ItemLayout(layoutRes = R.layout.item_ad_video)

public class VideoAdViewHolder extends BaseViewHolder<AdBean> {
    public static final String TAG="VideoAdViewHolder";
    private final Context context;
    /**
     * Reused across binds; each bind resets its options and applies them to the player with build.
     */
    public GSYVideoOptionBuilder videoBuilder;
    /**
     * Single thumbnail view per holder, detached and handed to the player again on every bind.
     */
    public ImageView coverImage;

    public VideoAdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        if (null == videoBuilder) {
            videoBuilder = new GSYVideoOptionBuilder();
        }
        if (coverImage == null) {
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }

    }

    @Override
    public void bind( final AdBean ad, final int position) {
        if (ad!=null) {
            AdShowReporter.reportShow("" + ad.id, ad.monitorUrl);
            TextView txt_adVideoTag = (TextView) findView(R.id.ad_video_tag);
            TextView txt_videoDepthTitle = (TextView) findView(R.id.tv_video_title);
            final InforAdVideoPlayer adVideoPlayer = (InforAdVideoPlayer) findView(R.id.adVideoPlayer);


            txt_videoDepthTitle.setText(ad.title);
            txt_videoDepthTitle.setVisibility(StringUtils2.isBlank(ad.title) ? View.GONE : View.VISIBLE);
            if (StringUtils2.isBlank(ad.title)) {
                txt_videoDepthTitle.setVisibility(View.GONE);
            } else {
                txt_videoDepthTitle.setVisibility(View.VISIBLE);
                txt_videoDepthTitle.setText(ad.title);
            }

            if (StringUtils2.isBlank(ad.tag)) {
                txt_adVideoTag.setVisibility(View.GONE);
            } else {
                txt_adVideoTag.setVisibility(View.VISIBLE);
                txt_adVideoTag.setText(ad.tag);

            }

            // The player spans the screen width minus the 30dp margin converted to pixels, at 9/16
            // of that as height; with a 990px width, 990 * 9 / 16 gives 556 after integer
            // division.
            int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30.0F);
            int height = width * 9 / 16;
            // The cast assumes the player's parent in item_ad_video is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adVideoPlayer.getLayoutParams();
            layoutParams.height = height;
            adVideoPlayer.setLayoutParams(layoutParams);
            GlideHelper.requestManagerOf(context).asDrawable().load(ad.img).placeholder(CommonUtils.selectByThemeInt(R.drawable.default_news_square, R.drawable.default_news_square_white)).into(coverImage);

            // A view may have only one parent, so the cover is removed from whatever parent it
            // joined on an earlier bind before setThumbImageView gives it to the player again.
            if (coverImage.getParent() != null) {

                ((ViewGroup) coverImage.getParent()).removeView(coverImage);
            }
            adVideoPlayer.setJumpUrl(ad);
            // Play position and tag identify this item to GSYVideoManager, and the player starts
            // as soon as it is prepared, caching while it plays and without auto-rotation.
            videoBuilder.setPlayPosition(position)
                    .setPlayTag("AdViewHolder")
                    .setUrl(ad.videoUrl)
                    .setThumbImageView(coverImage)
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(false)
                    .setStartAfterPrepared(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onStartPrepared(String url, Object... objects) {
                            super.onStartPrepared(url, objects);
                            // Muting is set on the shared manager before preparing finishes, so
                            // the ad starts silent.
                            GSYVideoManager.instance().setNeedMute(true);//在url回调的走的时候设置静音值
                        }

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // The flag is checked again after preparing and set back to mute if
                            // something cleared it in between.
                            boolean isNeedMute = GSYVideoManager.instance().isNeedMute();
                            Log.d(TAG, " setUpView --- ---- onPrepared isNeedMute=" + isNeedMute);
                            if(!isNeedMute){
                                GSYVideoManager.instance().setNeedMute(true);//在url回调的走的时候设置静音值

                            }

                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);

                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            super.onAutoComplete(url, objects);
                            Log.i(TAG, "onAutoComplete: ");
                            // The check is a substring test on the whole buffer, and each URL is
                            // added followed by a comma; with buffer "u1," and URL "u2" the result
                            // is "u1,u2,".
                            if (!MyApplication.videoUrl.toString().contains(ad.videoUrl)) {
                                MyApplication.videoUrl.append(ad.videoUrl).append(",");

                            }
                        }
                    }).build(adVideoPlayer);

        }






    }




}
