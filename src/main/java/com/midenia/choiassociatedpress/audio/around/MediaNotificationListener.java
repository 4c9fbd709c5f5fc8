/*
 * Shows and removes an ongoing playback notification with a custom layout. Playing, paused and
 * interrupted rebuild the notification under one fixed ID from the controller's current item, and
 * interrupted is drawn like stopped. Stop, error and complete cancel it. The buttons fire
 * broadcasts with NotificationReceiver's actions, which drive the controller and so lead back to
 * these callbacks. The manager and RemoteViews are created lazily once and reused by every update.
 */
package com.midenia.choiassociatedpress.audio.around;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioItem;

/**
 * 播放通知栏
 */
public class MediaNotificationListener implements PlayerListener {

    /**
     * 通知ID
     */
    private static final int NOTIFICATION_ID = 1024;

    /**
     * 正在播放
     */
    public static final int STATE_PLAYING = 1;

    /**
     * 播放暂停
     */
    public static final int STATE_PAUSED = 2;

    /**
     * 播放停止
     */
    public static final int STATE_STOPPED = 3;

    /**
     * 播放取消
     */
    public static final int STATE_IDLE = 0;

    /* 远程View */
    private RemoteViews remoteViews;
    /* 通知管理器 */
    private NotificationManager notificationManager;

    /**
     * 当前通知状态
     */
    private int currentState;

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPlaying() {
        showNotification(AudioController.getInstance().getCurrentItem(), STATE_PLAYING);
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onInterrupted() {
        showNotification(AudioController.getInstance().getCurrentItem(), STATE_STOPPED);
    }

    @Override
    public void onPaused() {
        showNotification(AudioController.getInstance().getCurrentItem(), STATE_PAUSED);
    }

    @Override
    public void onStopped() {
        cancel();
    }

    @Override
    public void onError2(String errMsg) {
        cancel();
    }

    @Override
    public void onProgress2(int progress, int total) {
    }

    @Override
    public void onComplete2(int repeatTimes) {
        cancel();
    }

    /**
     * 初始化
     */
    private void ensureInitialized() {
        // The manager and remoteViews are always set together, so this one null check covers both.
        if (notificationManager == null) {
            Context context = MyApplication.getApp();
            // 初始化通知管理器
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 自定义个性通知栏
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_notification);
        }
    }

    /**
     * Reuses the single RemoteViews, so anything not set again keeps the value from an earlier
     * call. With STATE_IDLE the button keeps whatever icon the previous call set. audioItem must
     * not be null, since its album is read.
     */
    public void showNotification(@NonNull AudioItem audioItem, int state) {
        ensureInitialized();
        currentState = state;
        Log.d("audio", "pendingStartPlay mArticle.title=" + audioItem.album);
        MyApplication context = MyApplication.getApp();
        // 设置文章名称
        remoteViews.setTextViewText(R.id.title_music_name, audioItem.album);

        // 播放/暂停按钮
        Intent playIntent = new Intent(NotificationReceiver.ACTION_PLAY);
        // Lets the broadcast reach the receiver even when the app's package is in the stopped
        // state.
        playIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // All three PendingIntents use request code 0, but their intents differ by action, so the
        // system keeps them as separate intents instead of reusing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, playIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.paly_pause_music, pendingIntent);

        // Playing shows a pause icon, while paused and stopped show a play icon. onInterrupted
        // passes STATE_STOPPED, so it shows play.
        if (state == STATE_PLAYING) {
            // 播放中状态下显示暂停按钮
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.audio_notify_pause);
        } else if (state == STATE_PAUSED || state == STATE_STOPPED) {
            // 暂停和停止状态下显示播放按钮
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.audio_notify_play);
        }

        // 关闭按钮
        Intent closeIntent = new Intent(NotificationReceiver.ACTION_CLOSE);
        closeIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        pendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.close_music, pendingIntent);

        // 通知视图显示面板按钮
        Intent contentIntent = new Intent(NotificationReceiver.ACTION_NOTIFICATION);
        contentIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        PendingIntent contentPendingItent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
        // Ongoing stops the user from swiping the notification away, so it is removed by the close
        // button or by cancel.
        Notification notification = new NotificationCompat.Builder(context)
                .setContent(remoteViews)
                .setContentIntent(contentPendingItent)
                .setSmallIcon(R.drawable.morining_paper_icon)
                .setOngoing(true)
                .build();

        // The same ID is used every time, so each call replaces the shown notification instead of
        // adding another.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Also resets the recorded state to STATE_IDLE. ensureInitialized is needed because cancel may
     * run before any notification was shown.
     */
    public void cancel() {
        ensureInitialized();
        currentState = STATE_IDLE;
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Static variant for callers without the listener instance. It cancels the same ID but leaves
     * any instance's currentState unchanged.
     */
    public static void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) MyApplication.getApp()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

}
