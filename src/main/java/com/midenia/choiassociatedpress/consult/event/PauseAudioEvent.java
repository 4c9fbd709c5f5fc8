package com.midenia.choiassociatedpress.consult.event;

/**
 * Asks the reference screen to pause its audio.
 */
public class PauseAudioEvent {
}
