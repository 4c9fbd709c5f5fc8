/*
 * Base for the singleton playback states. Each command defaults to logging an error, so a command
 * a state does not override changes nothing. The shared helpers rewrite AudioController's fields,
 * notify through its handler and message the player thread, in that order.
 */
package com.midenia.choiassociatedpress.audio;

import android.support.annotation.NonNull;
import android.util.Log;

public abstract class AudioState {
    public void init(@NonNull AudioItem item) {
        Log.e(getClass().getSimpleName(), "init not supported");
    }

    public void start2() {
        Log.e(getClass().getSimpleName(), "start not supported");
    }

    public void pause() {
        Log.e(getClass().getSimpleName(), "pause not supported");
    }

    public void resume() {
        Log.e(getClass().getSimpleName(), "resume not supported");
    }

    public void resumeForSkip() {
        Log.e(getClass().getSimpleName(), "resumeForSkip not supported");
    }

    public void touchStart() {
        Log.e(getClass().getSimpleName(), "touchStart not supported");
    }

    public void resumeOnInterrupt() {
        Log.e(getClass().getSimpleName(), "resumeOnInterrupt not supported");
    }

    public void interrupt() {
        Log.e(getClass().getSimpleName(), "interrupt not supported");
    }

    public void stop() {
        Log.e(getClass().getSimpleName(), "stop not supported");
    }

    /**
     * Only stores the item and moves to InitializedState; no player is touched. Active states
     * therefore go through reinit, which releases the old player first.
     */
    public void initImpl(@NonNull AudioItem item) {
        Log.i("Audiossss", "initImpl: "+item.url);
        AudioController manager = AudioController.getInstance();
        manager.currentItem = item;
        manager.state = InitializedState.getInstance();
    }
    /**
     * The state becomes StartingState and listeners get onPreparing before the thread exists.
     * awaitPlayer then blocks the caller until the new thread has built its AudioPlayer. The
     * listener is set before MSG_PREPARE is sent, so the player's first posts reach the handler.
     */
    protected void startImpl() {

        Log.i("Audiossss", "startImpl: ");
        AudioController manager = AudioController.getInstance();
        manager.state = StartingState.getInstance();
        manager.handler.start();

        AudioItem item = manager.currentItem;
        PlayerThread playerThread = new PlayerThread(item);
        new Thread(playerThread).start();
        playerThread.awaitPlayer();
        manager.playerThread = playerThread;
        manager.player = playerThread.getPlayer();
        manager.player.setListener(manager.handler);
        manager.player.obtainMessage(AudioPlayer.MSG_PREPARE).sendToTarget();

    }

    /**
     * Needs manager.player from an earlier startImpl. The release message is queued behind any
     * pending player messages, so those run first.
     */
    protected void stopImpl() {
        AudioController manager = AudioController.getInstance();
        Log.i("Audiossss", "stopImpl: "+manager.state);


        manager.state = StoppedState.getInstance();
        manager.handler.resumeOnInterrupt();
        manager.player.obtainMessage(AudioPlayer.MSG_RELEASE).sendToTarget();
    }


    /**
     * Switches tracks from an active state: the current player is released and the new item
     * stored. Playback starts again only when start2 is called from InitializedState.
     */
    protected void reinit(@NonNull AudioItem item) {
        stopImpl();
        initImpl(item);
    }



}
