/*
 * Track data handed to AudioPlayer, which plays from url.
 */
package com.midenia.choiassociatedpress.audio;

public class AudioItem {
    public String title;
    public String album = "";
    public String artist = "";
    public String url = "";
}
