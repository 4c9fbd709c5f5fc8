/*
 * A singleton front end for article audio. Each public command is logged and handed to the current
 * AudioState, which makes the transition by rewriting the package-private state, currentItem,
 * player and playerThread fields. The handler is built with the controller, so it binds to the
 * looper of the thread that first calls getInstance. It is shared by the states and the player
 * thread to report events. A command has an effect only if the current state overrides it;
 * otherwise the base AudioState just logs.
 */
package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

public class AudioController {

    private static AudioController instance;

    PlayerThread playerThread;
    AudioPlayer player;
    AudioItem currentItem = null;
    /**
     * Starts idle. The states and AudioHandler assign this field directly, so it always names the
     * table that decides how the next command is handled.
     */
    AudioState state = IdleState.getInstance();
    final AudioHandler handler = new AudioHandler();

    public static AudioController getInstance(){
        if (instance == null){
            synchronized (AudioController.class){
                if (instance == null){
                    instance = new AudioController();
                }
            }

        }
        return instance;
    }

    public AudioState getState() {
        return state;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public AudioHandler getHandler() {
        return handler;
    }

    public void init(@NonNull AudioItem item){
        state.init(item);
        Log.i("AudioManager", "init: "+state);
    }
    public void start(){
        Log.i("AudioManager", "start: "+state);
        // start2 is the state method for starting playback; the states shown here do not override
        // it.
        state.start2();
    }
    public void pause(){
        Log.i("AudioManager", "pause: "+state);
        state.pause();
    }
    public void resume(){
        Log.i("AudioManager", "resume: "+state);
        state.resume();
    }

    /**
     * 内部被打断
     */
    public void interrupt(){
        Log.i("AudioManager", "interrupt: "+state);
        state.interrupt();
    }

    public void stop(){
        Log.i("AudioManager", "stop: "+state);
        state.stop();
    }

    public void resumeForSkip(){
        Log.i("AudioManager", "stop: "+state);
        state.resumeForSkip();
    }

    public void touchStart(){
        Log.i("AudioManager", "touchStart: "+state);
        state.touchStart();
    }
}
