/*
 * Opens the paid-column screen the way ActivityNavigator starts it: the test takes the intent the
 * navigator queued on the application and builds ColumnDetailActivity from it. A StandInServer
 * serves the data from a temporary folder. Each test sets server and column itself. tearDown
 * clears the user session, drives the activity through pause, stop and destroy, and stops the
 * server, skipping whichever of the two a failing test never set. Both tests wait a fixed 3000 ms
 * for the screen's requests before asserting.
 */
package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** A paid column's page, opened as ActivityNavigator opens it, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ColumnDetailActivityTest {

    /**
     * Fresh directory per test, handed to StandInScreens.serve as the server's data root, so rows
     * one test changes (such as rewritten push topics) are not seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private ActivityController<ColumnDetailActivity> column;

    @After
    public void tearDown() {
        // Clears the login the second test makes, so the first test, which never logs in, sees a
        // signed-out user whatever order the tests run in.
        UserSession.clear();
        if (column != null) {
            column.pause().stop().destroy(); // it listens on the app's EventBus until destroyed
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void unpaidColumnShowsItsArticlesAndTheBuyBar() throws Exception {
        server = StandInScreens.serve(folder.getRoot(),
                "columns", "[{\"id\":\"501\",\"title\":\"Morning Brief\",\"brief\":\"Before the open\",\"price\":\"9.9\",\"product_id\":77,\"follow_num\":4,\"ctime\":1797148800}]",
                "articles", "[{\"id\":\"901\",\"title\":\"Chips rally\",\"brief\":\"b\",\"column_id\":\"501\",\"ctime\":1797148800}]");
        // The navigator only starts an intent from the application; getNextStartedActivity on the
        // application's shadow takes it, so the activity gets exactly the extras the navigator
        // set.
        ActivityNavigator.openColumnDetailNewTask(RuntimeEnvironment.getApplication(), "501", "Morning Brief");
        column = Robolectric.buildActivity(ColumnDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity activity = column.get();
        // setup returns before the column and article answers come, so the screen is given 3000 ms
        // to fill before its texts are read.
        StandInScreens.settle(3000);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        // The whole text list is the failure message, showing what the screen did hold when the
        // article is missing.
        assertTrue(texts.toString(), texts.contains("Chips rally"));
        // not bought (is_subscribe 0): the buy bar with the price shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.column_bottom).getVisibility());
        assertTrue(texts.toString(), texts.contains("9.9"));
    }

    @Test
    public void boughtColumnDropsItsStaleFollowPushTopic() throws Exception {
        server = StandInScreens.serve(folder.getRoot(),
                "columns", "[{\"id\":\"501\",\"title\":\"Morning Brief\",\"price\":\"9.9\",\"product_id\":77,\"ctime\":1797148800}]",
                "purchases", "[{\"uid\":\"1001\",\"type\":\"column\",\"id\":\"501\",\"ctime\":1797148800}]",
                "push_topics", "[{\"uid\":\"1001\",\"topics\":[\"501\",\"focus_featured_501\"],\"doNotDisturbAtNight\":0}]");
        // Logs in before opening, so the screen loads with a signed-in user that the purchase and
        // push_topics rows can belong to.
        StandIn.login(server, "13800000001");
        ActivityNavigator.openColumnDetailNewTask(RuntimeEnvironment.getApplication(), "501", "Morning Brief");
        column = Robolectric.buildActivity(ColumnDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        StandInScreens.settle(3000);
        // The topics start as 501 and focus_featured_501; after the screen settles only 501 is
        // expected to remain, read from the server's own store rather than from the screen.
        assertEquals("[\"501\"]", server.store.where("push_topics", "uid", "1001").get(0).getJSONArray("topics").toString());
    }
}
