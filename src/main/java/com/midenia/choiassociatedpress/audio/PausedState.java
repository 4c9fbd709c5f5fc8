/*
 * The state after a user pause. resume continues from the paused position. resumeForSkip sends
 * arg1 1, so the player first seeks to the remaining time that pause saved. interrupt is not
 * overridden, so losing focus while paused only logs.
 */
package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

public class PausedState extends AudioState {
    private static PausedState instance;

    public static PausedState getInstance(){
        if (instance == null){
            synchronized (PausedState.class){
                if (instance == null){
                    instance = new PausedState();
                }
            }

        }
        return instance;
    }

    @Override
    public void init(@NonNull AudioItem item) {
        Log.i("PausedState", "init: pa ");
        reinit(item);
    }

    @Override
    public void resume() {
        Log.i("FFFFFF", "PausedState resume: pa ");
        AudioController manager = AudioController.getInstance();
        manager.state = PlayingState.getInstance();
        manager.handler.pause();
        manager.player.obtainMessage(AudioPlayer.MSG_START).sendToTarget();
    }

    @Override
    public void resumeForSkip() {
        Log.i("AudioManager", "resumeForSkip: pause");
        AudioController manager = AudioController.getInstance();
        manager.state = PlayingState.getInstance();
        manager.handler.pause();
        // arg1 1 selects the seek in seekAndStart; arg2 is unused.
        manager.player.obtainMessage(AudioPlayer.MSG_START,1,0).sendToTarget();
    }

    @Override
    public void stop() {
        Log.i("PausedState", "stop: pa ");
        stopImpl();
    }
}
