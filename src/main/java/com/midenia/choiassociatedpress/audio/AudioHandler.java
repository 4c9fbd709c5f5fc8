package com.midenia.choiassociatedpress.audio;

import android.os.Handler;
import android.os.Message;

import com.midenia.choiassociatedpress.audio.around.EventBusListener;
import com.midenia.choiassociatedpress.audio.around.HeadsetListener;
import com.midenia.choiassociatedpress.audio.around.LockScreenListener;
import com.midenia.choiassociatedpress.audio.around.MediaNotificationListener;
import com.midenia.choiassociatedpress.audio.around.PlayerListener;
import com.midenia.choiassociatedpress.audio.around.WebViewJsListener;

import rx.functions.Action0;

public class AudioHandler extends Handler {
    private static final int MSG_PLAY = 1;
    private static final int MSG_PLAY_AT = 2;
    private static final int MSG_PLAY_URL = 3;
    private static final int MSG_STOP = 4;
    private static final int MSG_PAUSE = 5;
    private static final int MSG_TOUCH_START = 6;
    private static final int MSG_SEEK_RANGE= 7;

    private static final int MSG_INTERRUPT = 11;
    private static final int MSG_RESUME = 12;
    private static final int MSG_RESUME_ON_INTERRUPT = 13;

    private EventBusListener notificationCallback;
    private MediaNotificationListener progressCallback;
    private WebViewJsListener playbackCallback;
    private LockScreenListener sleepTimerCallback;
    private HeadsetListener headsetListener;
    /**
     * Every notifier walks this array, so the listeners are always told in the same order:
     * playback, notification, progress, then sleep timer.
     */
    private PlayerListener[] callbacks;

    public AudioHandler() {
        headsetListener = new HeadsetListener();
        // Goes through the controller rather than the player, so a noisy-output event pauses only
        // when the current state overrides pause.
        headsetListener.becomingNoisyCallback = new Action0() {
            @Override
            public void call() {
                AudioController.getInstance().pause();
            }
        };

        progressCallback = new MediaNotificationListener();
        playbackCallback = new WebViewJsListener();
        sleepTimerCallback = new LockScreenListener();
        notificationCallback = new EventBusListener();

        callbacks = new PlayerListener[]{
                playbackCallback,notificationCallback,progressCallback,sleepTimerCallback
        };
    }

    public WebViewJsListener getPlaybackCallback() {
        return playbackCallback;
    }

    public MediaNotificationListener getProgressCallback() {
        return progressCallback;
    }

    public LockScreenListener getSleepTimerCallback() {
        return sleepTimerCallback;
    }

    /**
     * startImpl calls this at the start of each play. The headset listener is registered here and
     * unregistered in seekTo, resumeOnInterrupt and loadUrl.
     */
    void start() {
        headsetListener.register();

        for (PlayerListener c : callbacks) c.onPreparing();
    }

    /**
     * Reports onPlaying to every listener. It is called each time the state becomes PlayingState:
     * for MSG_PLAY and MSG_TOUCH_START, and from the resume paths in the state classes.
     */
    void pause() {
        for (PlayerListener c : callbacks) c.onPlaying();
    }

    /**
     * Progress ticks are queued from the player thread. Ticks that reach here after the state has
     * left PlayingState are dropped. currentPosition is the remaining time: with a duration of
     * 60000 at position 15000, listeners get 45000 and 60000.
     */
    void seekRange(int currentPosition, int duration){
        if (AudioController.getInstance().getState() == PlayingState.getInstance()) {
            for (PlayerListener c : callbacks) c.onProgress2(currentPosition, duration);
        }
    }

    /**
     * Reached through MSG_STOP, which AudioPlayer posts when buffering starts; listeners get
     * onBuffering.
     */
    void resume() {
        for (PlayerListener c : callbacks) c.onBuffering();
    }

    /**
     * PlayingState.pause calls this as it moves to PausedState; listeners get onInterrupted.
     */
    void resumeForSkip() {
        for (PlayerListener c : callbacks) c.onInterrupted();
    }

    /**
     * PlayingState.interrupt calls this as it moves to InterruptedState; listeners get onPaused.
     */
    void touchStart() {
        for (PlayerListener c : callbacks) c.onPaused();
    }

    /**
     * The player posts MSG_PLAY_AT on completion, with the track duration as the position. The
     * headset listener is dropped before listeners get onComplete2.
     */
    void seekTo(int position) {
        unregisterHeadset();
        for (PlayerListener c : callbacks) c.onComplete2(position);
    }

    /**
     * stopImpl calls this directly when it moves to StoppedState.
     */
    void resumeOnInterrupt() {
        unregisterHeadset();
        for (PlayerListener c : callbacks) c.onStopped();
    }

    void clearSource() {
        loadUrl("");
    }

    /**
     * Listeners get onError2 with this text. It is empty for MediaPlayer errors and caught
     * exceptions, and a fixed failure text when the prepare timeout fires.
     */
    void loadUrl(String url) {
        unregisterHeadset();
        for (PlayerListener c : callbacks) c.onError2(url);
    }

    private void unregisterHeadset(){
        headsetListener.unregister();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arrive from the player thread. Play and touch-start set PlayingState and report
        // playing. Completion and error set StoppedState. Buffering start only notifies. Focus and
        // buffering-end messages go to the current state, so only states that override interrupt,
        // resume or resumeOnInterrupt react.
        AudioController manager = AudioController.getInstance();
        switch (msg.what) {
            case MSG_PLAY:
                manager.state = PlayingState.getInstance();
                pause();
                break;
            case MSG_PLAY_AT:
                manager.state = StoppedState.getInstance();
                seekTo(msg.arg1);
                break;
            case MSG_PLAY_URL:
                manager.state = StoppedState.getInstance();
                loadUrl(msg.obj + "");
                break;
            case MSG_STOP:
                resume();
                break;
            case MSG_INTERRUPT:
                manager.state.interrupt();
                break;
            case MSG_RESUME:
                manager.state.resume();
                break;
            case MSG_RESUME_ON_INTERRUPT:
                manager.state.resumeOnInterrupt();
                break;

            case MSG_SEEK_RANGE:
                // arg1 holds the remaining time and arg2 the duration, both as the player computed
                // them.
                seekRange(msg.arg1 , msg.arg2);
                break;

            case MSG_TOUCH_START:
                manager.state = PlayingState.getInstance();
                pause();
                break;



            default:
                break;

        }
    }

    /**
     * The post methods may be called from any thread; the work runs later in handleMessage on this
     * handler's looper, in the order the messages were posted.
     */
    public void postInterrupt() {
        obtainMessage(MSG_INTERRUPT).sendToTarget();
    }

    public void postResume() {
        obtainMessage(MSG_RESUME).sendToTarget();
    }

    public void postResumeOnInterrupt(){
        obtainMessage(MSG_RESUME_ON_INTERRUPT).sendToTarget();
    }

    public void postPlay(){
        obtainMessage(MSG_PLAY).sendToTarget();
    }

    public void postSeek(int pos) {
        // The position goes in arg1; arg2 is unused.
        obtainMessage(MSG_PLAY_AT, pos, 0).sendToTarget();
    }

    public void postLoadUrl(String url) {
        obtainMessage(MSG_PLAY_URL, url).sendToTarget();
    }

    public void postStop(){
        obtainMessage(MSG_STOP).sendToTarget();
    }

    public void postSeekRange(int currentPosition, int duration){
        obtainMessage(MSG_SEEK_RANGE, currentPosition, duration).sendToTarget();
    }
}
