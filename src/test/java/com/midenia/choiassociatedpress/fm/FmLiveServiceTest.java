/*
 * Starts FmLiveService through a Robolectric ServiceController and sets, through its LiveBinder,
 * an FmStateListener that records start and stop in events. It then steps the main looper until
 * the service leaves stateCreated. One test first plays an article through the AudioController
 * singleton, then checks that starting the service pauses that article and that destroying the
 * service abandons its audio focus. The other delivers focus changes through the listener of the
 * shadow AudioManager's last request: a transient loss keeps the service playing, and a full loss
 * stops it.
 */
package com.midenia.choiassociatedpress.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioItem;
import com.midenia.choiassociatedpress.audio.PausedState;
import com.midenia.choiassociatedpress.audio.PlayingState;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The live service, started and bound as the FM page does: it plays once it holds the audio focus and stops when it loses it. */
@RunWith(RobolectricTestRunner.class)
public class FmLiveServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records the focus requests and abandonments that the tests read.
     */
    private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Holds the listener callbacks in order, compared as a list string such as [start, stop].
     */
    private final List<String> events = new ArrayList<>();
    private ServiceController<FmLiveService> controller;

    /** startService then bindService, with the page's state listener on the binder. */
    private FmLiveService startAndBind() {
        // Runs the tasks queued before the service exists, so the loop below starts from an idle
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, FmLiveService.class);
        // Uses start id 1 with no flags, and the same intent is then passed to onBind.
        controller = Robolectric.buildService(FmLiveService.class, intent).create().startCommand(0, 1);
        FmLiveService service = controller.get();
        ((FmLiveService.LiveBinder) service.onBind(intent)).setListener(new FmStateListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        });
        // up to the player's prepared answer, not its completion (tasks queued before it run first)
        while (service.state == service.stateCreated && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return service;
    }

    @Test
    public void playsTheLiveStreamAndPausesTheArticlePlayer() throws Exception {
        // The article player must already be playing, or the paused check below would prove
        // nothing.
        AudioController audio = playArticleAudio();

        FmLiveService service = startAndBind();
        assertEquals(service.statePlaying, service.state);
        assertEquals("[start]", events.toString());
        // Starting the live stream moved the article player to PausedState.
        assertEquals(PausedState.getInstance(), audio.getState());

        controller.destroy();
        // Destroying the service abandoned the audio focus it had requested.
        assertNotNull(shadowOf(audioManager).getLastAbandonedAudioFocusRequest());
        // AudioController is a shared singleton, so it is stopped and the looper idled to keep its
        // playback out of later tests.
        audio.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losingTheAudioFocusStopsIt() {
        FmLiveService service = startAndBind();
        // A transient loss leaves the state at playing.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(service.statePlaying, service.state);

        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(service.stateStopped, service.state);
        // Exactly one stop event follows the start.
        assertEquals("[start, stop]", events.toString());
        controller.destroy();
    }

    private AudioController playArticleAudio() throws Exception {
        String url = "http://localhost/audio/article.mp3";
        // Registers the URL with ShadowMediaPlayer, with a 60000 ms duration and a preparation
        // delay of 0, so that the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioItem item = new AudioItem();
        item.album = "Article";
        item.url = url;
        AudioController audio = AudioController.getInstance();
        audio.init(item);
        audio.start();
        // start prepares the player asynchronously, so this waits until PlayingState is reached.
        StandIn.waitFor(() -> audio.getState() == PlayingState.getInstance());
        assertEquals(PlayingState.getInstance(), audio.getState());
        return audio;
    }
}
