// Stand-in for GSYVideoPlayer's GSYVideoType (video player; no registry serves GSYVideoPlayer):
// the video scaling mode.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    private static int showType;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
