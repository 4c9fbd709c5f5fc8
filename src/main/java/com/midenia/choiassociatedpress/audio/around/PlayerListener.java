/*
 * Callbacks for playback stages. The implementations shown update the notification, the lock
 * screen, a web page and the event bus.
 */
package com.midenia.choiassociatedpress.audio.around;

public interface PlayerListener {

    void onPreparing();

    void onPlaying();

    void onBuffering();

    void onInterrupted();

    void onPaused();

    void onStopped();

    void onError2(String errMsg);

    void onProgress2(int progress, int total);

    void onComplete2(int repeatTimes);

}
