/*
 * The state after a focus loss. A focus gain or resume restarts playback from where the
 * MediaPlayer paused. init releases the player and switches to the new track, and stop releases
 * it.
 */
package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;

public class InterruptedState extends AudioState {
    private static InterruptedState instance;

    public static InterruptedState getInstance(){
        if (instance == null){
            synchronized (InterruptedState.class){
                if (instance == null){
                    instance = new InterruptedState();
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
    public void resume() {
        AudioController manager = AudioController.getInstance();
        manager.state = PlayingState.getInstance();
        manager.handler.pause();
        // With arg1 left at 0, the player starts without seeking to the saved value.
        manager.player.obtainMessage(AudioPlayer.MSG_START).sendToTarget();
    }

    @Override
    public void resumeOnInterrupt() {
        resume();
    }

    @Override
    public void stop() {

        stopImpl();
    }
}
