package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * The player was released (stopped, completed or failed); init sets the next item, start2 plays the current one again.
 */
public class StoppedState extends AudioState {
    private static StoppedState instance;

    public static StoppedState getInstance(){
        if (instance == null){
            synchronized (StoppedState.class){
                if (instance == null){
                    instance = new StoppedState();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(@NonNull AudioItem item) {
        Log.i("StoppedState", "init");
        initImpl(item);
    }

    @Override
    public void start2() {
        Log.i("StoppedState", "start");
        startImpl();
    }
}
