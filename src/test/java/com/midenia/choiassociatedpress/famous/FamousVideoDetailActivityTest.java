/*
 * Opens FamousVideoDetailActivity by video id through showActivity and a replayed intent, stepping
 * the lifecycle by hand so that the video's answer arrives before the page becomes visible. Each
 * controller is kept in opened, so tearDown can pause, stop and destroy it before clearing the
 * session and stopping the server. The tests check the convert_layout overlay and its status text.
 * The overlay is gone for a free video, shows a buy notice for an unbought one, and shows a
 * taken-down notice when the album data marks the album hidden.
 */
package com.midenia.choiassociatedpress.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** A video's page: a paid album's free video plays, its others ask to buy or say the album is down. */
@RunWith(RobolectricTestRunner.class)
public class FamousVideoDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Collects every controller, including both pages opened in one test, so that tearDown can
     * destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        UserSession.clear();
        server.stop();
    }

    private Activity open(int video) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FamousVideoDetailActivity.showActivity(from, video);
        ActivityController<FamousVideoDetailActivity> page =
                Robolectric.buildActivity(FamousVideoDetailActivity.class, shadowOf(from).getNextStartedActivity()).create().start().postCreate(null).resume();
        opened.add(page);
        // the video's answer comes in before the pager lays out its pages
        StandInScreens.settle(2000);
        // The window is attached only here, so the pager lays out its pages with the video's data
        // already loaded.
        page.visible();
        // A second, shorter settle lets the laid-out pages and the player callbacks run.
        StandInScreens.settle(500);
        return page.get();
    }

    @Test
    public void aFreeVideoPlaysAndAnUnboughtOneAsksToBuy() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        StandIn.login(server, "13800000001");

        Activity free = open(303);
        // GONE means that no buy or status overlay covers the player.
        assertEquals(View.GONE, free.findViewById(R.id.convert_layout).getVisibility());
        // played: the player reported it prepared (the back button hides), then completed (it shows again)
        assertEquals(View.VISIBLE, free.findViewById(R.id.back_img_layout).getVisibility());
        // its details page: the video's title, date, author and description
        List<String> details = StandInScreens.texts(free.findViewById(R.id.contentMain_viewpager));
        assertTrue(details.toString(), details.containsAll(Arrays.asList("Revenue first", "更新 2026-12-09", "Second speaker", "The first lesson.")));

        // A second page opens in the same test under the same login, and the first page stays open
        // until tearDown.
        Activity unbought = open(304);
        assertEquals(View.VISIBLE, unbought.findViewById(R.id.convert_layout).getVisibility());
        // The status text must equal the buy notice string, read through the activity's resources.
        assertEquals(unbought.getString(R.string.master_video_noPay_notice),
                ((TextView) unbought.findViewById(R.id.status_content_tv)).getText().toString());
    }

    @Test
    public void anUnboughtVideoOfATakenDownAlbumSaysSo() throws Exception {
        // Replaces the album data with a single record for album 32 whose status is hide.
        server = StandInScreens.serve(folder.getRoot(), "albums", "[{\"id\": 32, \"title\": \"Results season\", "
                + "\"expertId\": 2, \"price\": 99, \"status\": \"hide\", \"ctime\": 1797062400}]");
        StandIn.login(server, "13800000001");

        Activity unbought = open(304);
        // For a hidden album the status shows the taken-down string rather than the buy notice.
        assertEquals(unbought.getString(R.string.master_video_down),
                ((TextView) unbought.findViewById(R.id.status_content_tv)).getText().toString());
    }
}
