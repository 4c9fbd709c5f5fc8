/*
 * Starts a server, opens FamousPersonDetailActivity for expert "2" through showActivity and the
 * replayed intent, waits 2000 ms, and checks that the decor view's texts include the expert's
 * description and that expert's album but not another expert's album; the negative check is what
 * shows the albums are filtered by expert.
 */
package com.midenia.choiassociatedpress.famous;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.midenia.choiassociatedpress.StandInScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** An expert's page, opened from an expert row: the expert and the expert's albums. */
@RunWith(RobolectricTestRunner.class)
public class FamousPersonDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        // Stops the server started inside the test; no session is cleared because this test never
        // logs in.
        server.stop();
    }

    @Test
    public void showsTheExpertAndTheExpertsAlbums() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FamousPersonDetailActivity.showActivity(from, "2");
        Activity expert = Robolectric.buildActivity(FamousPersonDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandInScreens.settle(2000);
        List<String> texts = StandInScreens.texts(expert.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Company results, explained."));
        assertTrue(texts.toString(), texts.contains("Results season"));
        // An album that belongs to another expert must not appear on this page.
        assertTrue(texts.toString(), !texts.contains("Reading a rate decision"));
    }
}
