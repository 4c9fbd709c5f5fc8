/*
 * Decides when an inline video in a RecyclerView list starts or stops as the user scrolls.
 * onScrolled records the visible window and releases the current player once its item leaves that
 * window. When scrolling goes idle, playVideo scans the visible children for a player that is
 * fully shown at the top and idle, then posts a delayed check. That check starts playback only if
 * the player's vertical centre on screen lies between rangeTop and rangeBottom, and only on Wi-Fi
 * or when a cached file exists; otherwise the cover image is shown. coverImage is shared state:
 * playVideo sets it, and the show/hide helpers and getCoverImage read it.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.rolling.holder.RollAdViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;

import platform.util.NetworkUtil;

/**
 * 视频滑动帮助类
 */

public class ScrollCalculatorHelper {


    private int firstVisible;  //第一个可见条目
    private int lastVisible;    //最后一个可见条目
    private int visibleCount;    //可见条目个数
    private int playerViewId;     //视频控件
    /**
     * rangeTop and rangeBottom are screen y bounds in pixels, compared against the player's centre
     * in PlayRunnable.
     */
    private int rangeTop;   //范围头
    private int rangeBottom;   //范围尾
    /**
     * Cover of the last player found by playVideo. It stays null until a player is found, so the
     * show/hide helpers do nothing before then.
     */
    private ImageView coverImage;
    private PlayRunnable playRunnable;
    private Handler handler;
    private int listType = 0; //列表类型

    private PlayStartListener playStartListener;

    public void setPlayStartListener(PlayStartListener playStartListener) {
        this.playStartListener = playStartListener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public ScrollCalculatorHelper(int playerViewId, int rangeTop, int rangeBottom) {
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.visibleCount = 0;
        this.listType = 0;
        this.handler = new Handler();
        this.playerViewId = playerViewId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }


    /**
     * Only the idle state triggers a play attempt, so playback never starts while dragging or
     * settling.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE://滑动停止
                playVideo(recyclerView);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                break;
        }
    }




    /**
     * Nothing runs until the first visible position changes. For example, if first stays at 3
     * while the list moves, the call returns at once.
     */
    public void onScrolled(RecyclerView recyclerView, int first, int last, int total) {
        if (firstVisible == first)
            return;
        firstVisible = first;
        lastVisible = last;
        visibleCount = total;
        dealVideo(firstVisible,visibleCount);
    }

    private void dealVideo(int first, int total){

        // With first 4 and total 3, end is 6. A playing position of 3 or 8 then triggers a
        // release, while 5 does not.
        int end=first+total-1;
        int position= GSYVideoManager.instance().getPlayPosition();
        String playTag = GSYVideoManager.instance().getPlayTag();
        Logger2.logDebug("ScrollCalculatorHelper dealVideo position="+position+",lastVisibleItem="+end+",firstVisibleItem="+first);
        //如果当前播放的对象≥0，并且播放的TAG等于播放器加载的ＴＡＧ，并且卷动的时候不在屏幕范围了
        if (position>=0&&RollAdViewHolder.TAG.equals(playTag)&&(position<first||position>=end)){
            // The cover is shown before the release so the item is not blank afterwards. Mute is
            // set on the shared manager before all videos are released.
            showCoverImage();
            GSYVideoManager.instance().setNeedMute(true);
            GSYVideoManager.releaseAllVideos();
        }

    }

    /**
     * Only the first player view found among the visible children decides the outcome. A hidden
     * player ends the method without scheduling anything, and a player whose top edge is clipped
     * lets the loop try later children.
     */
    public void playVideo(RecyclerView recyclerView) {
        Logger2.logDebug("ScrollCalculatorHelper playVideo");
        if (recyclerView == null) {
            return;
        }
        Logger2.logDebug("ScrollCalculatorHelper playVideo enter visibleCount="+visibleCount);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        GSYBaseVideoPlayer gsyBaseVideoPlayer = null;
        boolean needPlay = false;
        /**可见条目的范围内寻找视频播放器**/
        for (int i = 0; i < visibleCount; i++) {
            // The loop takes up to visibleCount attached children by index, counted from the first
            // attached child.
            if (layoutManager.getChildAt(i) != null
                    && layoutManager.getChildAt(i).findViewById(playerViewId) != null) {
                gsyBaseVideoPlayer = (GSYBaseVideoPlayer) layoutManager.getChildAt(i).findViewById(playerViewId);
                // The cover comes from the RecyclerView child at the same index as the player.
                coverImage = (ImageView) recyclerView.getChildAt(i).findViewById(R.id.roll_image);
                // A GONE player marks an item that is not a video, so the method returns without
                // scheduling anything.
                if (gsyBaseVideoPlayer.getVisibility()== View.GONE){
                    Logger2.logDebug("ScrollCalculatorHelper playVideo stop 不是视频广告");
                    return;

                }
                Logger2.logError("ScrollCalculatorHelper playVideo stop 视频广告");
                Rect rect = new Rect();
                // getLocalVisibleRect fills rect in the player's own coordinates. For a fully
                // visible player of height 300, rect is top 0 and bottom 300, which passes; with
                // 50 px clipped off the top, rect.top is 50, which fails.
                gsyBaseVideoPlayer.getLocalVisibleRect(rect);
                int height = gsyBaseVideoPlayer.getHeight();
                Logger2.logDebug("ScrollCalculatorHelper playVideo enter rect.top=" + rect.top + ",rect.bottom=" + rect.bottom + ",height=" + height);
                //播放器顶部在可见区域内时，只在状态为0或7时播放
                if (rect.top == 0 && rect.bottom > 0 && rect.bottom <= height) {
                    if (gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 0 ||
                            gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == 7) {
                        needPlay = true;
                    }
                    // The loop breaks even when the state check fails, so a player in any other
                    // state ends the search and nothing is scheduled.
                    break;
                }
            }
        }
        Logger2.logError("ScrollCalculatorHelper playVideo enter needPlay="+needPlay);

        if (gsyBaseVideoPlayer != null && needPlay) {
            if (playRunnable != null) {
                Logger2.logDebug("ScrollCalculatorHelper playVideo runnable != null");
                // Any pending attempt is cancelled, so only the most recent idle scroll leads to
                // playback.
                handler.removeCallbacks(playRunnable);
                playRunnable = null;
            }
            playRunnable = new PlayRunnable(gsyBaseVideoPlayer);
            // After a 200 ms delay, PlayRunnable measures where the player sits on screen.
            handler.postDelayed(playRunnable, 200);
        }

    }


    private class PlayRunnable implements Runnable {
        GSYBaseVideoPlayer gsyBaseVideoPlayer;

        private PlayRunnable(GSYBaseVideoPlayer player) {
            this.gsyBaseVideoPlayer = player;
        }

        @Override
        public void run() {
            if (gsyBaseVideoPlayer != null) {
                Logger2.logDebug("ScrollCalculatorHelper PlayRunnable gsyBaseVideoPlayer != null");
                int[] location = new int[2];
                gsyBaseVideoPlayer.getLocationOnScreen(location);
                int halfHeight = gsyBaseVideoPlayer.getHeight()/2;
                // Centre y on screen: a top at 600 px and a height of 400 give 800, which must lie
                // within rangeTop to rangeBottom inclusive.
                int rangePosition=location[1]+halfHeight;
                Logger2.logDebug("ScrollCalculatorHelper PlayRunnable rangePosition="+rangePosition+",rangeTop="+rangeTop+",rangePosition="+rangePosition+",rangeBottom="+rangeBottom );
                boolean goodLocation=rangePosition>=rangeTop&&rangePosition<=rangeBottom;
                if (goodLocation) {
                    Logger2.logError("ScrollCalculatorHelper startPlayLogic");
                    startPlay(gsyBaseVideoPlayer,gsyBaseVideoPlayer.getContext());
                }
            }
        }


    }

    private void startPlay(GSYBaseVideoPlayer gsyBaseVideoPlayer,Context context){
            startPlayLogic(gsyBaseVideoPlayer,context);

    }

    /**
     * Checks only one fixed path under the disk cache directory; the player about to start plays
     * no part in the check.
     */
    private boolean hasVideoCache(Context appContext) {
        final String cacheDir = CommonUtils.getDiskCacheDir(appContext);
        final File file4 = new File(cacheDir + "/CaiLianPress/RVideo");
        if (file4 != null && file4.exists() && file4.length() > 0) {
            return true;
        }
        return false;
    }


    private void startPlayLogic(GSYBaseVideoPlayer gsyBaseVideoPlayer,Context context) {
        boolean videoFileCache=hasVideoCache(context);
       Logger2.logError("ScrollCalculatorHelper startPlayLogic videoFileCache="+videoFileCache);
        // Playback requires Wi-Fi or the cached file; otherwise the player is hidden and the cover
        // shown in its place.
        if (NetworkUtil.isWifiConnected(context)||videoFileCache){
            //显示播放
            gsyBaseVideoPlayer.setVisibility(View.VISIBLE);

            // The listener is notified before startPlayLogic is called on the player.
            if (playStartListener != null) {
                playStartListener.onPlayStart();
            }
            gsyBaseVideoPlayer.startPlayLogic();

        }else{
            showCoverImage();
            gsyBaseVideoPlayer.setVisibility(View.GONE);
        }

    }

    private void hideCoverImage(){
        if (coverImage != null) {
            Logger2.logError("ScrollCalculatorHelper hideCoverImage");
            coverImage.setVisibility(View.GONE);
        }
    }

    private void showCoverImage(){
        if (coverImage != null) {
            Logger2.logError("ScrollCalculatorHelper showCoverImage");
            coverImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With no network it only shows a toast. Otherwise, confirming the dialog starts this player,
     * and cancelling just dismisses the dialog.
     */
    private void showWifiDialog(final GSYBaseVideoPlayer gsyBaseVideoPlayer,Context context) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(context.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gsyBaseVideoPlayer.startPlayLogic();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * 封面图
     */
    public ImageView getCoverImage() {
        // Returns the cover from the latest playVideo scan that found a player, or null if no scan
        // has found one.
        return coverImage;
    }



    /**
     * Called just before a player's startPlayLogic, and only on the Wi-Fi or cached-file path.
     */
    public interface PlayStartListener{
        void onPlayStart();
    }

}
