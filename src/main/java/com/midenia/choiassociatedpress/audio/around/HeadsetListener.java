/*
 * Receives the system broadcast sent when audio is about to become noisy, such as when headphones
 * are unplugged, and runs an optional callback. register and unregister attach and detach it on
 * the application context.
 */
package com.midenia.choiassociatedpress.audio.around;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.midenia.choiassociatedpress.MyApplication;

import rx.functions.Action0;

public class HeadsetListener extends BroadcastReceiver {

    /**
     * Guards both calls so that repeated register or unregister calls do nothing. Unregistering a
     * receiver that is not registered would otherwise throw.
     */
    private boolean registered;
    public Action0 becomingNoisyCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {

            if (becomingNoisyCallback != null) {
                becomingNoisyCallback.call();
            }
        }
    }

    public void register() {
        if (!registered) {

            registered = true;

            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            MyApplication.getApp().registerReceiver(this, intentFilter);
        }
    }

    public void unregister() {
        if (registered) {

            registered = false;

            MyApplication.getApp().unregisterReceiver(this);
        }
    }

}
