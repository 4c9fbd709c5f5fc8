// Stand-in for GSYVideoPlayer's GSYVideoManager (video player; no registry serves GSYVideoPlayer):
// keeps the one player that plays at a time and the mute setting.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    /** The play position reported when no player is current. */
    public static final int NO_POSITION = -22;

    private static GSYVideoManager instance;

    private GSYBaseVideoPlayer current;
    private boolean needMute;
    private final Engine engine = new Engine();

    GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = instance().current;
        if (player != null) {
            player.onVideoReset();
        }
        instance().current = null;
    }

    public static void onPause() {
        GSYBaseVideoPlayer player = instance().current;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Clears the video cache; the stand-in caches nothing. */
    public void clearAllDefaultCache(Context context) {
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isPlaying() {
        return current != null && current.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING;
    }

    public int getPlayPosition() {
        return current != null ? current.getPlayPosition() : NO_POSITION;
    }

    public String getPlayTag() {
        return current != null ? current.getPlayTag() : "";
    }

    /** The playing engine, or null when no player is current. */
    public Engine getPlayer() {
        return current != null ? engine : null;
    }

    /** Makes the player current, resetting the one that played before. */
    public void setCurrent(GSYBaseVideoPlayer player) {
        if (current != null && current != player) {
            current.onVideoReset();
        }
        current = player;
    }

    public void clearCurrent(GSYBaseVideoPlayer player) {
        if (current == player) {
            current = null;
        }
    }

    /** The engine of the current player (the library's IPlayerManager). */
    public final class Engine {
        public boolean isPlaying() {
            return GSYVideoManager.this.isPlaying();
        }
    }
}
