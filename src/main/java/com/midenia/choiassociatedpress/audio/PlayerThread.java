/*
 * Gives each AudioPlayer its own looper thread: run builds the player bound to that looper and
 * loops until release quits it. The volatile field lets awaitPlayer see the player, polling every
 * 5 ms.
 */
package com.midenia.choiassociatedpress.audio;

import android.os.Looper;
import android.support.annotation.NonNull;

public class PlayerThread implements Runnable {
    private AudioItem item;
    private volatile AudioPlayer player;

    public PlayerThread(@NonNull AudioItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        Looper.prepare();
        player = new AudioPlayer(item);
        Looper.loop();
    }

    public void awaitPlayer() {
        // Busy-waits with no time limit, and an interrupt does not stop the wait.
        while (true) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            if (player != null) {
                break;
            }
        }
    }

    public AudioPlayer getPlayer() {
        return player;
    }
}
