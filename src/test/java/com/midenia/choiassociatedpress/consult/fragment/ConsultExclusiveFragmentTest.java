/*
 * Robolectric tests of ConsultExclusiveFragment hosted in a bare FragmentActivity, with a
 * StandInServer started before each test and stopped after it. open() attaches the fragment, waits
 * until the grid's adapter has rows, and lays the grid out so that getChildAt returns cell views.
 * Each test must do its cache setup before calling open(). The first test checks the cells and the
 * Intent a click starts. The second marks a topic in ExclusiveNoticeCache, checks that a
 * SharedPrefs flag is set, then checks that clicking the matching cell clears both.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.ConsultExclusiveListActivity;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.helper.ExclusiveNoticeCache;
import com.midenia.choiassociatedpress.consult.widget.PullToRefreshSloganGridView;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.util.SharedPrefs;
import server.StandInServer;

/** The exclusive tab: the server's columns as cells; a column opens its article list. */
@RunWith(RobolectricTestRunner.class)
public class ConsultExclusiveFragmentTest {

    /**
     * Created in setUp and stopped in tearDown for each test.
     */
    private StandInServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        // setup() drives the activity through create, start and resume, so the fragment is added
        // to a resumed host.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        ConsultExclusiveFragment fragment = new ConsultExclusiveFragment();
        // commitNow runs the transaction synchronously, so getView() on the next line is already
        // non-null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        grid = ((PullToRefreshSloganGridView) fragment.getView().findViewById(R.id.exclusive_listview)).getRefreshableView();
        // The adapter can still be empty right after the commit, so the assertions wait until it
        // reports at least one cell.
        StandIn.waitFor(() -> grid.getAdapter().getCount() > 0);
        // Without a layout step the grid has no child views, and getChildAt(0) and getChildAt(1)
        // in the tests would return null.
        StandIn.layOut(grid, 1600);
    }

    @Test
    public void showsTheColumnsAndOpensOne() throws Exception {
        open();
        assertEquals(3, grid.getAdapter().getCount()); // the shipped columns, the investor Q&A one (20020) last
        // Position 1 is the second column; position 0, clicked below, is expected to carry id 21.
        TextView title = grid.getChildAt(1).findViewById(R.id.exclusive_item_subTitle);
        assertEquals("Deep Dive", title.getText().toString());

        // performItemClick calls the grid's item-click listener for position 0. The resulting
        // Intent is then read from the activity's shadow.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultExclusiveListActivity.class.getName(), started.getComponent().getClassName());
        // The column id travels as a String extra named id.
        assertEquals("21", started.getStringExtra("id"));
    }

    @Test
    public void aColumnWithNewsLightsTheTabsBadgeUntilItIsOpened() throws Exception {
        // Topic 22 is marked before open(). The column at grid position 1, clicked below, is the
        // one whose mark is expected to be cleared.
        NoticeObject.Notice notice = new NoticeObject.Notice();
        notice.topic = "22";
        ExclusiveNoticeCache.getInstance().markExclusive(notice);
        open();
        // The pause and resume cycle runs the fragment's resume path again. After it, the flag is
        // expected in the preferences file named after the fragment class.
        controller.pause().resume();
        SharedPrefs prefs = new SharedPrefs(activity, ConsultExclusiveFragment.class.getName());
        assertTrue(prefs.getBoolean("key_consult_notice_morningpaper_time", false));

        // Clicking the marked column should clear the cache entry for 22 and, after the next
        // resume, the stored flag.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        controller.pause().resume();
        assertFalse(ExclusiveNoticeCache.getInstance().isExclusive(22));
        // A default of true makes this check pass only if the key is actually stored as false.
        assertFalse(prefs.getBoolean("key_consult_notice_morningpaper_time", true));
    }
}
