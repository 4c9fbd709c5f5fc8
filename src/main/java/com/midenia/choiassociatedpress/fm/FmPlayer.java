/*
 * Wraps one shared IjkMediaPlayer behind static calls for audio-only streaming. Callers set
 * listeners and options first, then call setSource to prepare asynchronously, play once the
 * prepared listener fires, and use pause2 or stop2. After stop2 resets the player, a new setSource
 * is needed before playing again. The current state is recorded by assigning state constants into
 * STATE_IDLE.
 */
package com.midenia.choiassociatedpress.fm;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FmPlayer {

    public static int STATE_IDLE = 0;

    public static int STATE_PLAYING = 1;

    public static int STATE_PAUSED = 2;

    public static int STATE_STOPPED = 3;

    public static int STATE_COMPLETED = 4;

    public static int STATE_PREPARING = 5;

    public static int STATE_ERROR = 6;

    private static IjkMediaPlayer getPlayer() {
        return PlayerHolder.player;
    }

    /**
     * The player reads these options when it prepares, so call this before setSource.
     */
    public static void setListeners(IMediaPlayer.OnPreparedListener preparedListener,
                                     IMediaPlayer.OnCompletionListener completionListener) {
        PlayerHolder.player.setOnPreparedListener(preparedListener);
        PlayerHolder.player.setOnCompletionListener(completionListener);

        //只播放音频
        PlayerHolder.player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "audio");

        //是否使用缓冲算法，0为关闭
        PlayerHolder.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        // 开启重连功能
        PlayerHolder.player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
    }

    public static void setSource(String url){
        try {
            getPlayer().setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // STATE_IDLE holds the current state: each call below stores the matching constant into
        // it.
        STATE_IDLE = STATE_PREPARING;
        getPlayer().prepareAsync();
    }

    public static void play() {
        getPlayer().start();
        STATE_IDLE = STATE_PLAYING;
    }

    public static void pause2() {
        getPlayer().pause();
        STATE_IDLE = STATE_PAUSED;
    }

    public static void stop2() {
        getPlayer().stop();
        // reset returns the player to idle and drops the data source, so play cannot run again
        // without a new setSource.
        getPlayer().reset();
        STATE_IDLE = STATE_STOPPED;
    }

    /**
     * The player is created the first time a static method touches PlayerHolder, and every call
     * shares that one instance.
     */
    private static class PlayerHolder {
        private final static IjkMediaPlayer player = new IjkMediaPlayer();
    }

}
