/*
 * Drives auto-play of video players inside a RecyclerView. The owner forwards scroll callbacks:
 * onScrolled records the visible range and releases playback once the playing position leaves it,
 * and onScrollStateChanged runs playVideo when scrolling stops. playVideo looks for the first
 * fully visible child holding a player with the configured view id, and starts it if its state
 * allows. The last RecyclerView passed in is kept, so setAutoPlayEnabled can restart play after a
 * delay or release every video.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.rolling.widget.InforAdVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class VideoAutoPlayer {

    private RecyclerView recyclerView;
    private int firstVisibleItem = 0;
    private int lastVisibleItem = 0;
    /**
     * playVideo walks visibleCount children, so nothing is checked until onScrolled has stored a
     * count.
     */
    private int visibleCount = 0;

    /**
     * View id looked up in each visible child to find its player.
     */
    private int playerViewId;

    public VideoAutoPlayer(int playerViewId) {
        this.playerViewId = playerViewId;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        Log.i("FFFF", "onScrollStateChanged: " + state);
        switch (state) {
            // Only the idle state triggers playback; other scroll states are ignored.
            case RecyclerView.SCROLL_STATE_IDLE:
                playVideo(recyclerView);
                break;
        }
    }

    public void onScrolled(RecyclerView recyclerView, int firstVisibleItem1, int lastVisibleItem1, int visibleItemCount) {
        // The range is updated only when the first visible position changes. A scroll that keeps
        // the same first item leaves the stored last position and count as they were.
        if (firstVisibleItem != firstVisibleItem1) {
            firstVisibleItem = firstVisibleItem1;
            lastVisibleItem = lastVisibleItem1;
            visibleCount = visibleItemCount;
            Log.i("DDDD", "onScroll: " + "isPlaying " +
                    GSYVideoManager.instance().isPlaying() + "  getPlayPosition" + GSYVideoManager.instance().getPlayPosition() +
                    "  firstVisibleItem = " + firstVisibleItem + "  lastVisibleItem = " + lastVisibleItem);
            // GSYVideoManager.releaseAllVideos() is called only when the play position lies outside
            // first..last visible. A position inside that range is left alone.
            if (GSYVideoManager.instance().getPlayPosition() < firstVisibleItem ||
                    GSYVideoManager.instance().getPlayPosition() > lastVisibleItem) {
                GSYVideoManager.releaseAllVideos();
            }
        }

    }

    public void playVideo(RecyclerView recyclerView) {
        // A null RecyclerView returns at once and leaves the stored one in place.
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        } else {
            return;
        }

        InforAdVideoPlayer videoPlayer = null;
        boolean play = false;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Log.i("FFFF", "playVideo: " + visibleCount);
        // i is a child index in the layout manager, not an adapter position, so the loop runs over
        // the attached children in layout order.
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager != null && layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(playerViewId) != null) {
                videoPlayer = (InforAdVideoPlayer) layoutManager.getChildAt(i).findViewById(playerViewId);
                Rect rect = new Rect();
                videoPlayer.getLocalVisibleRect(rect);
                int height = videoPlayer.getHeight();
                Log.i("WWWW", "playVideo: " + "height " + height + "  bottom" + rect.bottom + "  state" + videoPlayer.getCurrentPlayer().getCurrentState());
                // Only the first fully visible player is considered.
                if (rect.top == 0 && rect.bottom == height) {
                    // Only states 0, 7 and 3 allow a start, and only when MyApplication.videoUrl
                    // does not already contain this player's URL. The loop breaks at the first
                    // fully visible player whether or not it qualifies.
                    if (videoPlayer.getCurrentPlayer().getCurrentState() == 0 ||
                            videoPlayer.getCurrentPlayer().getCurrentState() == 7 ||
                            videoPlayer.getCurrentPlayer().getCurrentState() == 3) {
                        if (!MyApplication.videoUrl.toString().contains(videoPlayer.getVideoUrl())) {
                            play = true;
                        }
                    }
                    break;
                }
            }
        }
        Log.i("FFFF", "playVideo: " + play);
        // videoPlayer may hold a partly visible player from the loop, but play is set only inside
        // the fully visible branch, so only that player is ever started.
        if (videoPlayer != null && play) {
            videoPlayer.startPlayLogic();
        }
    }

    public void setAutoPlayEnabled(boolean enabled) {
        if (enabled) {
            // Restart auto-play.
            if (recyclerView != null) {
                // After 300 ms, playVideo runs on the last stored RecyclerView. If playVideo has
                // never received one, enabling does nothing.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideo(recyclerView);
                    }
                }, 300);
            }
        } else {
            // Stop auto-play.
            GSYVideoManager.releaseAllVideos();
        }
    }


    /**
     * Starts at once on Wi-Fi; otherwise it hands off to the dialog.
     */
    private void startPlayWithWifiCheck(GSYBaseVideoPlayer videoPlayer, Context activity) {
        if (!CommonUtil.isWifiConnected(activity)) {
            showNotWifiDialog(videoPlayer, activity);
            return;
        }
        videoPlayer.startPlayLogic();
    }

    private void showNotWifiDialog(final GSYBaseVideoPlayer videoPlayer, Context activity) {
        // With no network at all, a toast shows and nothing plays. On a non-Wi-Fi network the user
        // chooses: confirm dismisses and starts the player, while cancel only dismisses.
        if (!NetworkUtils.isAvailable(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(activity.getResources().getString(R.string.tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        videoPlayer.startPlayLogic();
                    }
                });
        builder.setNegativeButton(activity.getResources().getString(R.string.tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }
}
