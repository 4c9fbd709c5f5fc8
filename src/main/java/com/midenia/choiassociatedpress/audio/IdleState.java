package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * No item yet: the state before the first init; init records the item.
 */
public class IdleState extends AudioState {
    private static IdleState instance;

    public static IdleState getInstance(){
        if (instance == null){
            synchronized (IdleState.class){
                if (instance == null){
                    instance = new IdleState();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(@NonNull AudioItem item) {
        Log.i("IdleState", "init");
        initImpl(item);
    }
}
