/*
 * Foreground service that plays a live audio stream with IjkMediaPlayer. onCreate goes foreground
 * with a notification, and onStartCommand builds the player and the audio focus helper. onBind
 * creates the binder and requests focus; a granted request prepares the stream, which starts
 * playing in onPrepared. Start and stop, including stops from focus loss, update the public state
 * field and are reported to the FmStateListener set on the binder. Focus is requested in onBind
 * only if onStartCommand already created the helper, and onDestroy releases the player, focus and
 * Wi-Fi lock.
 */
package com.midenia.choiassociatedpress.fm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.PlayingState;
import com.midenia.choiassociatedpress.common.config.AppConfig;

import java.io.IOException;
import java.util.Objects;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放直播前台服务
 */
public class FmLiveService extends Service implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IjkMediaPlayer.OnNativeInvokeListener{
    private LiveBinder binder;
    private AudioFocusHelper audioFocusHelper;
    private WifiManager.WifiLock wifiLock;


    private PowerManager.WakeLock wakeLock;
    private IjkMediaPlayer mediaPlayer;
    private String logTag = "FmLiveService";
    private String testLogTag = "FmLiveTest";
    /**
     * Set to true in onBind and to false in onDestroy; onUnbind leaves it unchanged.
     */
    public boolean bound;

    /**
     * Current playback state, holding one of the state values below; it is 0 until onCreate runs.
     */
    public int state = 0;
    public int statePlaying = 1;
    public int stateStopped = 3;
    public int statePaused = 4;
    public int stateCreated = 5;
    public int stateError = 6;

    private String pendingUrl = "";


    /**
     * 当service第一次创建的时候调用
     * 创建前台服务
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(testLogTag, "onCreate: ");
        state = stateCreated;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification id 1 keeps the service in the foreground while it streams; both
            // branches use the same call.
            startForeground(1, buildNotification());
        } else {
            startForeground(1,buildNotification());
        }
    }

    /**
     * service 销毁时回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        if (mediaPlayer!= null) {
            // The player is stopped, reset and released before the service goes away.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        //释放audioFocus
        if (audioFocusHelper!=null) {
            audioFocusHelper.abandonFocus();
        }
        bound = false;

        //释放wifiLock
        if (wifiLock!=null) {
            wifiLock.release();
        }

        Log.i(testLogTag, "onDestroy: isBind = "+bound);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(testLogTag, "onStartCommand: ");
        // Each start command rebuilds the player and the focus helper, so a second start releases
        // the old player and replaces its listeners.
        initPlayer();
        initAudioFocus();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        Log.i(testLogTag, "onBind: isBind = "+bound);
        binder = new LiveBinder();
        // Focus is requested only if onStartCommand already created the helper; binding before
        // starting skips the request.
        if (audioFocusHelper!=null) {
            audioFocusHelper.requestFocus();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(testLogTag, "onUnbind: isBind = "+bound);
        return super.onUnbind(intent);
    }

    /**
     * 初化AudioFocusHelper
     * 1.初始化CallBack设置，获取焦点后准备资源，开始播放
     * 2.初始化焦点变化回调，焦点丢失后做相应操作
     */
    private void initAudioFocus() {
        // 初始化caollBack
        audioFocusHelper = new AudioFocusHelper(this);
        audioFocusHelper.setRequestCallback(new AudioFocusHelper.FocusRequestCallback() {
            @Override
            public void onFocusRequested(int focusResult) {
                // Granted focus prepares the live source, and the app's other audio controller is
                // paused if it is in its playing state.
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    prepareSource();
                    AudioController control = AudioController.getInstance();
                    if (control.getState() == PlayingState.getInstance()) {
                        control.pause();
                    }
                }else{
                    // A refused request is reported to the listener as a stop.
                    notifyPlaybackStopped();
                }
            }
        });

        // 初始化audioFocusChange回调
        audioFocusHelper.setFocusChangeListener(new AudioFocusHelper.FocusChangeListener() {
            @Override
            public void onFocusChange(int focusChange) {
                Log.i(logTag, "onAudioFocusChange: focuChange = "+focusChange);
                // Only permanent loss is handled here: the player stops, focus is given up and the
                // listener is told; other focus changes are only logged.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    if(audioFocusHelper !=null){
                        audioFocusHelper.abandonFocus();
                    }
                    notifyPlaybackStopped();
                }
            }
        });
    }

    /**
     * 准备播放源
     */
    private void prepareSource() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(AppConfig.qingtingRtmpUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Preparation is asynchronous, and playback begins later in onPrepared.
            mediaPlayer.prepareAsync();

        }
    }

    /**
     * 初始化播放器
     * 设置播放类型，配置ijk相关选择
     * 设置回调
     */
    private void initPlayer() {
        // Any earlier player is released before a new one replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        // The Ijk options limit the stream to audio, turn off packet buffering and turn on
        // reconnecting.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "audio");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 50L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);

        if (getApplicationContext() != null && getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null){
            // 手机进入息屏模式后保持WiFi连接
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            // Any lock held from a previous start was released above, so only this new lock stays
            // acquired until onDestroy.
            wifiLock = ((WifiManager) Objects.requireNonNull(getApplicationContext().getSystemService(Context.WIFI_SERVICE)))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            wifiLock.acquire();
        }else {
            Log.i(logTag, "onStartCommand: ");
        }

        mediaPlayer.setOnNativeInvokeListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    @Override
    public boolean onNativeInvoke(int i, Bundle bundle) {
        Log.i(logTag, "onNativeInvoke: "+i);
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Log.i(logTag, "onPrepared: ");
        // Starts playback as soon as the stream is ready, then reports the start.
        iMediaPlayer.start();
        notifyPlaybackStarted();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Log.i(testLogTag, "onCompletion: ");
        // Reaching the end of the stream is reported as a stop.
        notifyPlaybackStopped();
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

        Log.i(logTag, "onInfo: "+what+"  i1 = "+extra);
        return false;
    }

    /**
     * 通知播放停止，更新当前播放状态
     */
    private void notifyPlaybackStopped() {
        // The state changes only when a listener is attached to the binder; with no listener it
        // keeps its old value.
        if (binder != null && binder.listener != null) {
            state = stateStopped;
            binder.listener.onStop();
        }
    }

    /**
     * 通知播放开始，更新当前播放状态
     */
    private void notifyPlaybackStarted() {
        if(binder!=null && binder.listener!=null){
            state = statePlaying;
            binder.listener.onStart();
        }
    }

    /**
     * 获得notificationManager
     * @return
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification buildNotification() {
        return new NotificationCompat.Builder(this)
                .setContentTitle("示例资讯")
                .setContentText("Fm电台直播中...")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .build();
    }

    /**
     * Returned by onBind. Clients reach the service through getService and register an
     * FmStateListener that receives onStart and onStop.
     */
    class LiveBinder extends Binder {
        FmStateListener listener;
        public void setListener(FmStateListener listener){
            this.listener = listener;
        };
        FmLiveService getService(){
            return FmLiveService.this;
        }
    }
}
