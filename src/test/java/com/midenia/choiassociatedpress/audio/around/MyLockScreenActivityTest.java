/*
 * Starts playback through the singleton AudioController, then sends system broadcasts to the
 * application and checks what the app does in response. A screen-off broadcast must start the lock
 * screen activity. When built from that intent, the lock screen shows the item's album as its
 * title, and its play button pauses the controller. An audio-becoming-noisy broadcast must pause
 * playback directly. Teardown stops the controller and idles the looper, because every test in the
 * JVM shares the controller.
 */
package com.midenia.choiassociatedpress.audio.around;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioItem;
import com.midenia.choiassociatedpress.audio.PausedState;
import com.midenia.choiassociatedpress.audio.PlayingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** While audio plays, the screen turning off opens the lock page with the playing item; the headset's unplugging pauses it. */
@RunWith(RobolectricTestRunner.class)
public class MyLockScreenActivityTest {

    private static final String URL = "http://localhost/audio/evening.mp3";
    /**
     * The Robolectric application, which delivers the broadcasts and records the activities
     * started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AudioController.getInstance().stop();
        // Idling runs any work posted by stop, so the next test starts from a stopped controller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffWhilePlayingOpensTheLockPage() throws Exception {
        play("Evening show");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcast receivers run on the main looper, so it is idled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyLockScreenActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent, so the screen gets exactly the extras put on it by
        // whatever started it.
        MyLockScreenActivity lock = Robolectric.buildActivity(MyLockScreenActivity.class, started).setup().get();
        assertEquals("Evening show", ((TextView) lock.findViewById(R.id.tv_lock_title)).getText().toString());
        // Tapping the play-status button while playing should pause; the check reads the shared
        // controller, not the screen.
        lock.findViewById(R.id.iv_play_status).performClick();
        assertEquals(PausedState.getInstance(), AudioController.getInstance().getState());
    }

    @Test
    public void headphonesUnpluggedPausesPlayback() throws Exception {
        play("Morning show");

        // ACTION_AUDIO_BECOMING_NOISY is the broadcast Android sends when audio output is about to
        // switch to the speaker, such as on unplugging a headset.
        app.sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PausedState.getInstance(), AudioController.getInstance().getState());
    }

    /**
     * Same setup as in the controller test: register media info for the URL, init, start, then
     * poll for up to five seconds until the state is Playing.
     */
    private void play(String album) throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioItem item = new AudioItem();
        item.album = album;
        item.url = URL;
        AudioController audio = AudioController.getInstance();
        audio.init(item);
        audio.start();
        long end = System.currentTimeMillis() + 5000;
        while (audio.getState() != PlayingState.getInstance() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PlayingState.getInstance(), audio.getState());
    }
}
