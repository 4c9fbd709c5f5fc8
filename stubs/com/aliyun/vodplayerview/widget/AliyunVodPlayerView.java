// Stand-in for Aliyun VOD's AliyunVodPlayerView (video player; no registry serves it and no video
// service can be reached here): a View that plays nothing but reports its states to the listeners.
// Setting a video reports it prepared; start() reports it completed, there being nothing to play.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * Plays nothing, unlike the Aliyun view, which plays the video: setAuthInfo reports prepared on
 * the next main-thread turn, and start() reports completion on the next turn unless pause, onStop
 * or onDestroy clears the playing flag first, while start() with no video reports an error at
 * once.
 */
public class AliyunVodPlayerView extends RelativeLayout {
    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnRePlayListener rePlayListener;
    private IAliyunVodPlayer.OnCompletionListener completionListener;
    private IAliyunVodPlayer.OnErrorListener errorListener;
    private AliyunPlayAuth source;
    private boolean playing;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnRePlayListener(IAliyunVodPlayer.OnRePlayListener listener) {
        rePlayListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setAuthInfo(AliyunPlayAuth auth) {
        source = auth;
        playing = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (source == null) {
            if (errorListener != null) {
                errorListener.onError(-1, 0, "no video set");
            }
            return;
        }
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    playing = false;
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void onResume() {
    }

    public void onStop() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        source = null;
    }

    public void enableNativeLog() {
    }

    public void setCoverResource(int resId) {
        setBackgroundResource(resId);
    }
}
