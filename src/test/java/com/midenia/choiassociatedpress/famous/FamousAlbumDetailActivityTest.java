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

/** An album's page, opened from an album row: its title and its videos in order. */
@RunWith(RobolectricTestRunner.class)
public class FamousAlbumDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheAlbumAndItsVideos() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FamousAlbumDetailActivity.showActivity(from, "31");
        Activity album = Robolectric.buildActivity(FamousAlbumDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandInScreens.settle(2000);
        List<String> texts = StandInScreens.texts(album.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Reading a rate decision"));
        // the album's first video leads the list (issue 01); another album's stays out
        assertTrue(texts.toString(), texts.indexOf("01期") == texts.indexOf("What a central bank does") - 1);
        assertTrue(texts.toString(), !texts.contains("Revenue first"));
    }
}
