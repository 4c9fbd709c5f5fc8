// Stand-in for GSYVideoPlayer's sample callback under the obfuscated name that the callers use
// (video player; no registry serves GSYVideoPlayer): the player's state reports, each doing
// nothing until overridden.
package com.shuyu.gsyvideoplayer.c;

public class b_2 {
    public void onStartPrepared(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }
}
