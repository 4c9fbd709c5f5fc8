/*
 * Wraps one MediaPlayer for one AudioItem and runs on its PlayerThread's looper, so commands
 * arrive as messages and are handled in order on that thread. It asks for audio focus before
 * starting and gives it up on pause and release. Progress, buffering, completion, errors and focus
 * changes go back as posts to the AudioHandler listener. Pausing saves the remaining time and
 * duration to shared preferences; a later MSG_START with arg1 1 seeks using the saved remaining
 * value. Release also quits the looper and ends the thread, so after stop, error or completion the
 * next play needs a new instance from startImpl.
 */
package com.midenia.choiassociatedpress.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.midenia.choiassociatedpress.MyApplication;

import platform.util.SharedPrefs;
import platform.util.timer.TaskTimer;

public class AudioPlayer extends Handler implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {


    public static final int MSG_PREPARE = 1;
    public static final int MSG_RELEASE = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_PAUSE_QUIET = 4;
    public static final int MSG_START = 5;
    public static final int MSG_RESUME_BUFFER = 6;

    private MediaPlayer mediaPlayer;
    @Nullable
    private AudioHandler listener;
    private final AudioItem audioItem;
    /**
     * Set true right after prepareAsync and again in onPrepared, and false when prepare throws or
     * an error arrives. The timeout reports a failure only while it is true.
     */
    private volatile boolean prepared = false;

    private AudioManager audioManager;
    private AudioFocusListener focusListener;
    /**
     * Started in prepare. It is cancelled by start, pause, pauseQuiet and release; if it fires
     * first, it posts a failure and releases the player.
     */
    private TaskTimer timeoutTimer =  new TaskTimer(new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                if (listener != null) {
                    listener.postLoadUrl("播放失败");
                }
                stop();
            }
        }
    }, 10000, -1);
    /**
     * Posts the remaining time rather than the position: with a duration of 60000 at position
     * 15000 it sends 45000 and 60000. It reads mediaPlayer, so it must be cancelled before release
     * nulls that field, and release does that first.
     */
    private TaskTimer progressTimer = new TaskTimer(new Runnable() {
        @Override
        public void run() {
            int currentPosition = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (listener != null) {
                listener.postSeekRange(currentPosition,duration);
            }
        }
    }, 0, 250);

    private SharedPrefs prefs;
    private int lastPosition;

    public AudioPlayer(@NonNull AudioItem audioItem) {
        Context context = MyApplication.getApp();
        prefs = new SharedPrefs(context, "key_detailswebview");

        this.audioItem = audioItem;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
    }


    /**
     * Asks for gain on the music stream. Callers compare the result with
     * AUDIOFOCUS_REQUEST_GRANTED and report an AudioException if it was not granted.
     */
    private int requestFocus() {
        return audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    private void prepare(){
        Log.i("webviewonbuffer", "prepare: ");
        Uri uri = Uri.parse(audioItem.url);
        // If any step throws, for example setDataSource on a bad url, reportError posts an empty
        // error and releases, which ends the thread.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(MyApplication.getApp(), uri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once. onPrepared later posts play and calls start.
            mediaPlayer.prepareAsync();
            timeoutTimer.start();
            prepared = true;
        } catch (Exception e) {
            reportError(e);
            prepared = false;
        }

    }

    /**
     * Focus is requested before each start. If it is refused, reportError releases this player, so
     * it cannot continue. The timeout is cancelled only once playback has really started.
     */
    private void start() {
        if (requestFocus() != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            reportError(new AudioException("未能取得音频焦点，播放失败"));
        } else {

            try {
                mediaPlayer.start();
                timeoutTimer.cancel();
                progressTimer.start();
            } catch (Exception e) {
                reportError(e);
            }
        }
    }

    /**
     * Unlike pauseQuiet, this gives up focus and saves the play time, so a later focus gain is not
     * delivered to resume it.
     */
    private void pause() {
        abandonFocus();
        try {
            timeoutTimer.cancel();
            progressTimer.cancel();
            mediaPlayer.pause();
        } catch (Exception e) {
            reportError(e);
        }

        savePlayTime();
    }

    private void stopProgressTimer(){
        try {
            progressTimer.cancel();
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * Stores the remaining time, not the position, as strings: with a duration of 60000 at 15000,
     * the remain key gets "45000" and the duration key gets "60000". Nothing is saved once
     * mediaPlayer is null.
     */
    private void savePlayTime() {
        if (prefs != null && mediaPlayer!=null) {
            int currentPosition = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            Log.i("AudioManager", "savePlayTime: "+lastPosition);
            prefs.putString("article_audio_remain",currentPosition+"");
            prefs.putString("article_audio_duration",duration+"");

        }
    }
    /**
     * Used on focus loss. Focus is kept and nothing is saved, so the focus listener stays
     * registered and a later AUDIOFOCUS_GAIN can resume from the paused position.
     */
    private void pauseQuiet(){
        try {
            timeoutTimer.cancel();
            progressTimer.cancel();
            mediaPlayer.pause();
        } catch (Exception e) {
            reportError(e);
        }
    }


    /**
     * @param msg 为1时先定位到保存的播放位置
     */
    private void seekAndStart(int msg) {
        if (requestFocus() != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            reportError(new AudioException("未能取得音频焦点，播放失败"));
        } else {
            try {
                // Any other arg1, such as 0 from a plain MSG_START, starts from where the player
                // stopped. With nothing saved, the default "0" seeks to the start. A value that
                // fails to parse is caught and reported, which releases the player.
                if (msg==1){//需要定位
                    String remainTime = prefs.getString("article_audio_remain", "0");
                    int seekTime = Integer.parseInt(remainTime);
                    mediaPlayer.seekTo(seekTime);
                }

                mediaPlayer.start();
                progressTimer.start();
            } catch (Exception e) {
                reportError(e);
            }
        }
    }

    private void stop() {
        release();
    }

    /**
     * Timers are cancelled before the MediaPlayer is released so the progress task does not read a
     * released player. When this runs on the player thread, quitting its looper ends
     * PlayerThread.run, and messages sent to this handler afterwards are no longer handled.
     */
    private void release() {
        abandonFocus();
        try {
            timeoutTimer.cancel();
            progressTimer.cancel();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            reportError(e);
        }

        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * @param listener 状态监听
     */
    public void setListener(@Nullable AudioHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Play is posted before start so the handler switches to PlayingState while the
        // MediaPlayer begins.
        prepared = true;
        if (listener != null) {
            listener.postPlay();
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            // The handler turns this into StoppedState and onComplete2 with the full duration. The
            // player is then released.
            listener.postSeek(mp.getDuration());
        }
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.postLoadUrl("");
        }
        release();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Every caught exception ends the same way: an empty error post, then release.
     */
    public void reportError(Exception e) {
        if (listener != null) {
            listener.postLoadUrl("");
        }
        release();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        Log.i("webviewonbuffer", "onInfo: what = "+what);
        // 701 and 702 match the platform's MEDIA_INFO_BUFFERING_START and
        // MEDIA_INFO_BUFFERING_END. The end case posts MSG_RESUME, which the handler passes to the
        // current state's resume.
        if(what==701){//卡顿开始
            progressTimer.cancel();
            if (listener != null) {
                listener.postStop();
            }
        }else if (what==702){//卡顿结束
            Log.i("webviewonbuffer", "onInfo END: ");

            progressTimer.start();
            if (listener != null) {
                listener.postResume();
            }
        }
        return false;
    }

    /**
     * @see #MSG_PREPARE
     * @see #MSG_RELEASE
     * @see #MSG_PAUSE
     * @see #MSG_START
     */
    @Override
    public void handleMessage(Message msg) {

        // The state classes send these with sendToTarget. For MSG_START, arg1 chooses whether to
        // seek to the saved value first.
        switch (msg.what) {
            case MSG_PREPARE:
                prepare();
                break;
            case MSG_RELEASE:
                stop();
                break;
            case MSG_PAUSE:
                pause();
                break;

            case MSG_PAUSE_QUIET:
                pauseQuiet();
                break;
            case MSG_START:
                Log.i("handleMessage", "handleMessage: msg1"+msg.arg1+"---"+msg.arg2);
                seekAndStart(msg.arg1);
                break;
            case MSG_RESUME_BUFFER:
                stopProgressTimer();
                break;
        }
    }

    /**
     * AUDIOFOCUS_GAIN goes to the state's resumeOnInterrupt, and a permanent loss goes to
     * interrupt. A transient loss interrupts only when the GSY video manager's play position is at
     * or below zero and not -22. Any other focus change is ignored.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (listener != null) {
                    listener.postResumeOnInterrupt();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (listener != null) {
                    listener.postInterrupt();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                int currentPosition = com.shuyu.gsyvideoplayer.GSYVideoManager.instance().getPlayPosition();
                if (currentPosition <= 0 && currentPosition != -22) {
                    if (listener != null) {
                        listener.postInterrupt();
                    }
                }
            }
        }
    }
}
