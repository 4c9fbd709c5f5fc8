/*
 * Keeps the lock screen activity in step with playback and decides when it may appear. Playing
 * registers a screen-off receiver that launches MyLockScreenActivity whenever the screen turns
 * off. Error, complete and stop unregister it, while pause and interrupt keep it, so a paused
 * track still gets the lock screen. Every callback except buffering and progress asks the attached
 * activity, if any, to redraw its play state.
 */
package com.midenia.choiassociatedpress.audio.around;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import com.midenia.choiassociatedpress.MyApplication;

public class LockScreenListener implements PlayerListener {

    /**
     * Set and cleared with null through setLockScreen, so refreshes are skipped while no lock
     * screen is attached.
     */
    private MyLockScreenActivity lockScreen;
    // 广播接收者
    private ScreenOffReceiver screenOffReceiver;

    @Override
    public void onPreparing() {
        refreshLockScreen();
    }

    @Override
    public void onPlaying() {
        registerScreenOffReceiver();
        refreshLockScreen();
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onInterrupted() {
        refreshLockScreen();
    }

    @Override
    public void onPaused() {
        refreshLockScreen();
    }

    @Override
    public void onError2(String errMsg) {
        unregisterScreenOffReceiver();
        refreshLockScreen();
    }

    @Override
    public void onProgress2(int progress, int total) {
    }

    @Override
    public void onComplete2(int repeatTimes) {
        unregisterScreenOffReceiver();
        refreshLockScreen();
    }

    @Override
    public void onStopped() {
        unregisterScreenOffReceiver();
        refreshLockScreen();
    }

    public void setLockScreen(@Nullable MyLockScreenActivity activity) {
        lockScreen = activity;
    }

    private void refreshLockScreen() {
        if (lockScreen != null) {
            lockScreen.refreshAudioState();
        }
    }

    /**
     * 注册屏幕点亮、熄灭广播
     */
    private void registerScreenOffReceiver() {
        // The null check makes repeated onPlaying calls register only one receiver.
        if (screenOffReceiver == null) {
            Context context = MyApplication.getApp();
            screenOffReceiver = new ScreenOffReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // Highest possible filter priority for these screen broadcasts.
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(screenOffReceiver, filter);
        }
    }

    /**
     * 取消注册屏幕点亮、熄灭广播
     */
    private void unregisterScreenOffReceiver() {
        Context context = MyApplication.getApp();
        if (screenOffReceiver != null) {
            context.unregisterReceiver(screenOffReceiver);
            // Cleared so the next onPlaying registers a fresh receiver.
            screenOffReceiver = null;
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on is in the filter but is ignored here; only screen-off opens the lock
            // screen.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Intent lockActivity = new Intent(context, MyLockScreenActivity.class);
                // Required because the receiving context is not an activity.
                lockActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockActivity);
            }
        }
    }
}
