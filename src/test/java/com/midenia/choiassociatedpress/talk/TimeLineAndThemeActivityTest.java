/*
 * Opens TimeLineActivity or ThemeActivity through open, which builds it without extras, waits for
 * its loads and returns every text in its window. The calendar test seeds one timeline event a day
 * ahead so it counts as coming; the theme test seeds nothing and relies on the server's own data.
 * tearDown stops the server and destroys whichever activity was opened.
 */
package com.midenia.choiassociatedpress.talk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midenia.choiassociatedpress.StandInScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.StandInServer;

/** The talk tab's investment calendar and theme pages, each showing its list under its title. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineAndThemeActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Wildcard type because each test opens a different activity class.
     */
    private ActivityController<?> page;

    @After
    public void tearDown() {
        server.stop();
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void theCalendarListsTheComingEvents() throws Exception {
        // Seconds, not milliseconds: for a clock at 1000000000000 ms this gives 1000000000 + 86400
        // = 1000086400.
        long tomorrow = System.currentTimeMillis() / 1000 + 24 * 3600;
        server = StandInScreens.serve(folder.getRoot(), "timeline",
                "[{\"id\":\"7002\",\"title\":\"Chip fair\",\"brief\":\"Chip fair opens\",\"tagName\":\"会议\",\"time\":" + tomorrow + "}]");
        List<String> texts = open(TimeLineActivity.class);
        assertTrue(texts.toString(), texts.contains("投资日历"));
        // The row is expected to show the event's brief; its title is not checked.
        assertTrue(texts.toString(), texts.contains("Chip fair opens"));
    }

    @Test
    public void theThemePageListsTheHotEvents() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        List<String> texts = open(ThemeActivity.class);
        assertTrue(texts.toString(), texts.contains("题材挖掘"));
        // The theme page's title comes from the server's own data, not from a seed here.
        assertTrue(texts.toString(), texts.contains("What the rate decision means for banks"));
    }

    private List<String> open(Class<? extends Activity> screen) throws Exception {
        // Kept in page so tearDown can destroy it even when an assertion fails.
        page = Robolectric.buildActivity(screen).setup();
        StandInScreens.settle(3000);
        return StandInScreens.texts(page.get().getWindow().getDecorView());
    }
}
