/*
 * The state while audio plays or buffers. pause and interrupt stop the MediaPlayer through
 * different messages: pause gives up focus and saves the play time, while interrupt keeps focus so
 * a later gain can resume. resumeForSkip and touchStart stay in PlayingState.
 */
package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

public class PlayingState extends AudioState {
    private static PlayingState instance;

    public static PlayingState getInstance(){
        if (instance == null){
            synchronized (PlayingState.class){
                if (instance == null){
                    instance = new PlayingState();
                }
            }

        }
        return instance;
    }

    @Override
    public void init(@NonNull AudioItem item) {
        reinit(item);
    }

    @Override
    public void pause() {
        Log.i("AbstractState", "PlayingState pause:  ");
        AudioController manager = AudioController.getInstance();
        // The state changes before the pause message is sent, so progress ticks still queued are
        // dropped by seekRange.
        manager.state = PausedState.getInstance();
        manager.handler.resumeForSkip();
        manager.player.obtainMessage(AudioPlayer.MSG_PAUSE).sendToTarget();
    }

    @Override
    public void interrupt() {
        AudioController manager = AudioController.getInstance();
        Log.i("AbstractState", "interrupt: ");
        manager.state = InterruptedState.getInstance();
        manager.handler.touchStart();
        manager.player.obtainMessage(AudioPlayer.MSG_PAUSE_QUIET).sendToTarget();
    }


    @Override
    public void resumeForSkip() {
        Log.i("AbstractState", "PlayingState resume:  ");
        AudioController manager = AudioController.getInstance();
        // Playing stays the state; the player seeks to the saved remaining value and starts again.
        manager.state = PlayingState.getInstance();
        manager.handler.pause();
        manager.player.obtainMessage(AudioPlayer.MSG_START, 1 , 0).sendToTarget();
    }

    @Override
    public void touchStart() {
        Log.i("AbstractState", "PlayingState touchStart:  ");
        AudioController manager = AudioController.getInstance();
        manager.state = PlayingState.getInstance();
        manager.handler.pause();
        // MSG_RESUME_BUFFER only cancels the player's progress timer; the MediaPlayer itself keeps
        // running.
        manager.player.obtainMessage(AudioPlayer.MSG_RESUME_BUFFER).sendToTarget();
    }

    @Override
    public void stop() {
        stopImpl();
    }
}
