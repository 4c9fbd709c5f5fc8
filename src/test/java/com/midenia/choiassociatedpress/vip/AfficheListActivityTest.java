/*
 * Opens AfficheListActivity the way a scheme link does, by running AfficheListAction with a query
 * of type 7 and a title, then builds the activity from the intent the action started on the
 * application. The first test seeds one type 7 and one type 8 article and expects only the type 7
 * title listed. The second seeds only a type 8 article, so the list is empty, drags it upward with
 * touch events, runs the main looper for a second and expects the list not to be left refreshing.
 */
package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.action.impl.AfficheListAction;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** The affiche list, opened by its scheme action, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfficheListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsTheAffichesOfItsType() throws Exception {
        // Two articles of different types, so the list must filter by the type given in the query.
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"801\",\"title\":\"Notice one\",\"content\":\"Dividend\",\"type\":\"7\",\"ctime\":1797148800},"
                        + "{\"id\":\"802\",\"title\":\"Other type\",\"type\":\"8\",\"ctime\":1797148800}]");
        Activity activity = openNotices();
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Notice one"));
        // The type 8 article must not show in the type 7 list.
        assertTrue(texts.toString(), !texts.contains("Other type"));
    }

    @Test
    public void aPullUpOnAnEmptyListEndsItsRefresh() throws Exception {
        // Only a type 8 article, so the type 7 list opens empty.
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"802\",\"title\":\"Other type\",\"type\":\"8\",\"ctime\":1797148800}]");
        Activity activity = openNotices();
        PullToRefreshSloganListView list = (PullToRefreshSloganListView) activity.findViewById(R.id.exclusive_listview);

        long t = SystemClock.uptimeMillis(); // a finger drags the empty list up past its footer
        // Events at x 100 go from y 600 to 350 to 100, ten milliseconds apart: a 500-pixel upward
        // drag in two moves, then a release where the finger stopped.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 350, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        // Runs the main thread's queued work and anything posted to run within one second, giving
        // the pull-up load time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // After the load on an empty list, the refresh must have ended rather than stay spinning.
        assertFalse(list.isRefreshing());
    }

    /** Opens the list of type 7 through its scheme action and lets its first page arrive. */
    private static Activity openNotices() throws Exception {
        // The query the scheme action reads: type 7 selects which articles are listed, title names
        // the page.
        Map<String, String> query = new HashMap<>();
        query.put("type", "7");
        query.put("title", "Notices");
        // The action starts the list activity from the application context with this query.
        new AfficheListAction().execute(RuntimeEnvironment.getApplication(), "", "", query, new android.os.Bundle());
        // The intent is taken from the application's shadow, because the action started it from
        // the application.
        Activity activity = Robolectric.buildActivity(AfficheListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StandInScreens.settle(3000);
        return activity;
    }
}
