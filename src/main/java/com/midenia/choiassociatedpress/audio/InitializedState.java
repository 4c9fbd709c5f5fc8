package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * An item is set but no player exists; start2 creates the player and prepares it, a new init replaces the item.
 */
public class InitializedState extends AudioState {
    private static InitializedState instance;

    public static InitializedState getInstance(){
        if (instance == null){
            synchronized (InitializedState.class){
                if (instance == null){
                    instance = new InitializedState();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(@NonNull AudioItem item) {
        Log.i("InitializedState", "init");
        initImpl(item);
    }

    @Override
    public void start2() {
        Log.i("InitializedState", "start");
        startImpl();
    }
}
