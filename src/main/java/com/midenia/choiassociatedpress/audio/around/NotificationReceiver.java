/*
 * Handles the broadcasts fired by the playback notification's buttons. When the player is idle it
 * only removes the notification and ignores the action. Otherwise the play action toggles between
 * pause and resume, and the close action stops playback and cancels the notification through the
 * handler's progress callback. The notification's content action matches neither branch and does
 * nothing.
 */
package com.midenia.choiassociatedpress.audio.around;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioState;
import com.midenia.choiassociatedpress.audio.IdleState;
import com.midenia.choiassociatedpress.audio.InterruptedState;
import com.midenia.choiassociatedpress.audio.PausedState;
import com.midenia.choiassociatedpress.audio.PlayingState;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_PLAY = "com.midenia.choiassociatedpress.AUDIO_PLAY";
    public static final String ACTION_CLOSE = "com.midenia.choiassociatedpress.AUDIO_CLOSE";
    public static final String ACTION_NOTIFICATION = "com.midenia.choiassociatedpress.AUDIO_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationReceiver", "onReceive: " + intent.getAction());

        AudioController controller = AudioController.getInstance();
        AudioState currentState = controller.getState();

        if (currentState == IdleState.getInstance()) {
            MediaNotificationListener.cancelNotification();
            return;
        }

        String action = intent.getAction();

        if (action.equals(ACTION_PLAY)) {
            // Playing pauses, and paused or interrupted resumes. Any other state, such as stopped,
            // ignores the tap.
            if (currentState == PlayingState.getInstance()) {
                controller.pause();
            } else if (currentState == PausedState.getInstance() ||
                    currentState == InterruptedState.getInstance()) {
                controller.resume();
            }
        } else if (action.equals(ACTION_CLOSE)) {
            controller.stop();

            // The instance cancel also resets the listener's recorded state, unlike the static
            // cancelNotification used above.
            MediaNotificationListener nl = controller.getHandler().getProgressCallback();

            if (nl != null) {
                nl.cancel();
            }
        }
    }

}
