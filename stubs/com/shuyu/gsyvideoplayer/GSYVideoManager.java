// Stand-in for GSYVideoPlayer's GSYVideoManager (video player; no registry serves GSYVideoPlayer):
// the plain-named face of the manager d_2, sharing its one instance.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager extends d_2 {

    GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return (GSYVideoManager) a();
    }

    public void setNeedMute(boolean needMute) {
        b(needMute);
    }

    public boolean isNeedMute() {
        return k();
    }
}
