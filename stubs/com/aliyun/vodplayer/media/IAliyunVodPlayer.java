// Stand-in for Aliyun VOD's IAliyunVodPlayer listener types (video player; no registry serves it).
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnRePlayListener {
        void onReplaySuccess();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int what, int extra, String message);
    }
}
