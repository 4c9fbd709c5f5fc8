// Stand-in for GSYVideoPlayer's video manager under the obfuscated name that the callers use
// (video player; no registry serves GSYVideoPlayer): keeps the one player that plays at a time and
// the mute setting. a() = the instance, b() = release all videos, c() = pause the current one,
// k() / b(mute) = get / set mute, b(context) = clear the video cache.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class d_2 {
    /** The play position reported when no player is current. */
    public static final int NO_POSITION = -22;

    private static d_2 instance;

    private GSYBaseVideoPlayer current;
    private boolean needMute;
    private final Engine engine = new Engine();

    protected d_2() {
    }

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public static void b() {
        GSYBaseVideoPlayer player = a().current;
        if (player != null) {
            player.onVideoReset();
        }
        a().current = null;
    }

    public static void c() {
        GSYBaseVideoPlayer player = a().current;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Clears the video cache; the stand-in caches nothing. */
    public void b(Context context) {
    }

    public boolean k() {
        return needMute;
    }

    public void b(boolean mute) {
        needMute = mute;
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

    /** The engine of the current player; l() = is it playing. */
    public final class Engine {
        public boolean l() {
            return isPlaying();
        }
    }
}
