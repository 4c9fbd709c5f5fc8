/*
 * A video player for ads, built on the standard GSY player. It inflates its own layout and keeps a
 * poster ImageView for a cover picture. Swipes never change seek position, volume or brightness,
 * and double taps are ignored. Each single tap first runs the base UI toggle and then goes to an
 * optional click listener. Every constructor ends in initViews, so the poster view is found before
 * any loadCover call.
 */
package com.midenia.choiassociatedpress.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class AdVideoPlayer extends StandardGSYVideoPlayer {

    private ImageView posterView;
    private OnAdClickListener adClickListener;

    public AdVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initViews();
    }

    public AdVideoPlayer(Context context) {
        super(context);
        initViews();
    }

    public AdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_ad_video_layout;
    }

    /**
     * The super constructor has already inflated the layout from getLayoutId, so findViewById can
     * find the poster here. The static setter changes the library's show type to 0 each time one
     * of these players is built.
     */
    private void initViews() {
        posterView = (ImageView) findViewById(R.id.iv_video_bg);
        GSYVideoType.setShowType(0);
    }

    //重载用来定制自己需要相应手势操作
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base call runs first because it may set these flags from the gesture. Clearing them
        // afterwards means a swipe never starts a seek, volume or brightness change.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进
        mChangePosition = false;
        //不给触摸音量
        mChangeVolume = false;
        //不给触摸亮度
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        //双击时不做处理
    }

    /**
     * 点击item，UI变化
     */
    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        // The listener is optional; with none set, a tap only toggles the controls.
        if (adClickListener != null) {
            adClickListener.onAdClick();
        }
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        adClickListener = onAdClickListener;
    }

    /**
     * 加载底图
     *
     * @param coverImg 底图地址
     */
    public void loadCover(String coverImg) {
        // Null or empty addresses are skipped, and the poster keeps whatever it already shows.
        // centerCrop fills the view and dontAnimate drops Glide's fade-in.
        if (!TextUtils.isEmpty(coverImg)) {
            GlideHelper.requestManagerOf(this)
                    .load(coverImg)
                    .centerCrop()
                    .dontAnimate()
                    .into(posterView);
        }
    }

    public interface OnAdClickListener {
        /**
         * 广告点击事件
         */
        void onAdClick();
    }
}
