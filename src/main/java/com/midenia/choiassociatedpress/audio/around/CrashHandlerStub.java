package com.midenia.choiassociatedpress.audio.around;

import com.midenia.choiassociatedpress.audio.AudioController;

/**
 * Start-up hook of the audio player (MyApplication.initAudio): creates the AudioController, and
 * with it the handler and the player listeners, on the main thread.
 */
public class CrashHandlerStub {

    public static void init() {
        AudioController.getInstance();
    }
}
