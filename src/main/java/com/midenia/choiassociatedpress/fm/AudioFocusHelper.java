/*
 * Requests and releases audio focus for music playback. It uses AudioFocusRequest on Android O and
 * later, and the older stream-based call before that. requestFocus reports the result to an
 * optional FocusRequestCallback, and the system's focus changes are forwarded to an optional
 * FocusChangeListener. Both must be set before the events they should receive. abandonFocus
 * releases focus through the API that matches the running version.
 */
package com.midenia.choiassociatedpress.fm;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * 用来管理声音焦点
 * 使用AudioFocusRequest 设置uasge类型
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private FocusRequestCallback  requestCallback;
    private FocusChangeListener   focusChangeListener;
    /**
     * Built on the first request on O and later and then reused, so abandonFocus releases the same
     * request object that was granted.
     */
    private AudioFocusRequest     focusRequest;
    private AudioAttributes       audioAttributes;
    public interface FocusChangeListener{
        void onFocusChange(int focusChange);
    }

    public interface FocusRequestCallback{
        void onFocusRequested(int result);
    }

    public AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestFocus(){
        int result;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                if (audioAttributes == null) {
                    audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(audioAttributes)
                                .setWillPauseWhenDucked(true)
                                .setOnAudioFocusChangeListener(this)
                                .build();
            }
            // The integer result is passed on unchanged, for example AUDIOFOCUS_REQUEST_GRANTED.
            result = audioManager.requestAudioFocus(focusRequest);
        }else {
            result = audioManager.requestAudioFocus(this,   // 焦点调整监听器
                    AudioManager.STREAM_MUSIC,      // 使用音乐播放流类型
                    AudioManager.AUDIOFOCUS_GAIN);  // 获得焦点
        }

        // The callback runs synchronously right after the request, and only if one is set.
        if (requestCallback != null) {
            requestCallback.onFocusRequested(result);
        }
    }

    /**
     * This object is the focus listener on both API paths, so every system focus change arrives
     * here and is forwarded if a listener is set.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(focusChange);
        }

    }

    public void abandonFocus() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // 未请求过焦点时没有可释放的请求
            if (focusRequest != null) {
                // abandonAudioFocusRequest is given the same request that was granted, which is
                // why focusRequest is kept.
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        }else {
            audioManager.abandonAudioFocus(this);
        }
    }


    public void setRequestCallback(FocusRequestCallback callback){
        requestCallback = callback;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusChangeListener = listener;
    }
}
