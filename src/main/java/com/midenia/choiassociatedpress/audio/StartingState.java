package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * The player is preparing; AudioHandler moves on to PlayingState once it is prepared. A new init or a stop releases the player.
 */
public class StartingState extends AudioState {
    private static StartingState instance;

    public static StartingState getInstance(){
        if (instance == null){
            synchronized (StartingState.class){
                if (instance == null){
                    instance = new StartingState();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(@NonNull AudioItem item) {
        Log.i("StartingState", "init");
        reinit(item);
    }

    @Override
    public void stop() {
        Log.i("StartingState", "stop");
        stopImpl();
    }
}
