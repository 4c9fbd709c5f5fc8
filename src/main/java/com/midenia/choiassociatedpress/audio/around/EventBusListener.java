/*
 * Turns player callbacks into event bus posts. Playing, interrupted, paused, error, complete and
 * stopped each post a fresh PlayStateEvent on the default bus, while preparing, buffering and
 * progress post nothing.
 */
package com.midenia.choiassociatedpress.audio.around;

import com.midenia.choiassociatedpress.audio.event.PlayStateEvent;

import de.greenrobot.event.EventBus;

public class EventBusListener implements PlayerListener {

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPlaying() {
        postEvent();
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onInterrupted() {
        postEvent();
    }

    @Override
    public void onPaused() {
        postEvent();
    }

    @Override
    public void onError2(String errMsg) {
        postEvent();
    }

    @Override
    public void onProgress2(int progress, int total) {
    }

    @Override
    public void onComplete2(int repeatTimes) {
        postEvent();
    }


    @Override
    public void onStopped() {
        postEvent();
    }

    private void postEvent() {
        // The event carries no fields, so subscribers must ask the player for the current state
        // themselves.
        EventBus.getDefault().post(new PlayStateEvent());
    }
}
