/*
 * Marker event with no fields; posting it only signals that playback changed.
 */
package com.midenia.choiassociatedpress.audio.event;

public class PlayStateEvent {
}
