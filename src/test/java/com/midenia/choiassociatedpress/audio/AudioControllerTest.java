/*
 * Walks the singleton audio controller through init, start, pause, resume and stop, checking the
 * state object after each step and whether notification 1024 is posted. Robolectric's
 * ShadowMediaPlayer is given media info for the URL beforehand. Start and resume finish
 * asynchronously, which waitFor polls for while running the main looper.
 */
package com.midenia.choiassociatedpress.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Play, pause, resume and stop move the controller through its states and keep the notification in step. */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

    private static final String URL = "http://localhost/audio/morning.mp3";

    @Test
    public void playPauseResumeStop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers a 60-second clip with no preparation delay for this exact URL as the shadow
        // player's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AudioItem item = new AudioItem();
        item.album = "Morning show";
        item.url = URL;

        AudioController audio = AudioController.getInstance();
        audio.init(item);
        // Each state is a shared instance, so the check compares against the getInstance value.
        assertEquals(InitializedState.getInstance(), audio.getState());

        audio.start();
        waitFor(audio, PlayingState.getInstance());
        assertNotNull(shadowOf(notifications).getNotification(1024));

        audio.pause();
        assertEquals(PausedState.getInstance(), audio.getState());
        // Idled first, so anything posted by pause runs before the notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(1024));

        audio.resume();
        waitFor(audio, PlayingState.getInstance());

        audio.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StoppedState.getInstance(), audio.getState());
        // After stop the notification with id 1024 is gone, not merely updated.
        assertNull(shadowOf(notifications).getNotification(1024));
    }

    /**
     * Polls for up to 5 seconds, idling the main looper every 10 ms so callbacks posted there can
     * move the state, then asserts so that a timeout fails showing the actual state.
     */
    private static void waitFor(AudioController audio, AudioState state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (audio.getState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, audio.getState());
    }
}
