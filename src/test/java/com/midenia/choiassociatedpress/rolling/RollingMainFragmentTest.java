/*
 * Runs RollingMainFragment inside a Robolectric activity against the server from StandIn.start,
 * whose "telegraphs" table is emptied before each test and then filled by that test. Each test
 * adds rows and calls open, which attaches a new fragment and records its controller in host so
 * teardown can destroy it. waitForItems then blocks until fragment.items reaches the expected
 * size, and the test reads rows through the adapter (row) or through laid-out views (child). The
 * last test drives the list widget's info handling directly, with no fragment.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshRollMainListView;
import com.midenia.choiassociatedpress.common.widget.RollInfoHelper;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.bean.NewsFeedBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import server.StandInServer;

/** The older telegraph list against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RollingMainFragmentTest {

    /**
     * One day in seconds: 24 * 3600 = 86400. The ctime values are seconds too, so BASE - DAY falls
     * on the previous day and produces the older day section.
     */
    private static final long DAY = 24 * 3600;
    private static final long BASE = 1797249600L; // 2026-12-14 12:00 UTC

    private StandInServer server;
    /**
     * Live list of the server's telegraph rows. Rows added after open are seen by the fragment's
     * next request, which the pull-down and tab tests rely on.
     */
    private List<JSONObject> rows;
    private RollingMainFragment fragment;
    /**
     * Set only by open, so it stays null in the widget test; that is why teardown checks it.
     */
    private ActivityController<? extends FragmentActivity> host;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        rows = server.store.writable("telegraphs");
        // The store may already hold rows, so clearing it makes the item counts the tests wait for
        // exact.
        rows.clear();
        // the collections singleton keeps the preferences of the Application it was made in (an earlier test's)
        Field prefs = SectionPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        // The field is static, so set takes null as its receiver; the next access to SectionPrefs
        // rebuilds the singleton.
        prefs.set(null, null);
    }

    @After
    public void stopServer() {
        if (host != null) {
            // Closes the activity's lifecycle before server.stop runs.
            host.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void showsTheTelegraphsNewestFirstInDaySections() {
        rows.add(telegraph(1, "yesterday", BASE - DAY));
        rows.add(telegraph(2, "today early", BASE));
        rows.add(telegraph(3, "today late", BASE + 60));

        open(FragmentActivity.class);
        waitForItems(3);

        // the first day has its date above the list, the older one a header row
        assertEquals("2026-12-14 Monday", ((TextView) fragment.getView().findViewById(R.id.rollingmain_textview_time)).getText().toString());
        // Adapter positions: the newer day's two rows come newest first (BASE + 60 before BASE),
        // then a section header at position 2, then yesterday's row at 3. That is four adapter
        // rows for three items.
        assertEquals("today late", row(0).data.content);
        assertEquals("today early", row(1).data.content);
        assertEquals(SectionItem.TYPE_SECTION, row(2).sectionType);
        assertEquals("yesterday", row(3).data.content);
        // child(2) is the header row's view, which shows the older day's date.
        assertEquals("today late", ((TextView) child(0).findViewById(R.id.rolling_item_content)).getText().toString());
        assertEquals("2026-12-13 Sunday", ((TextView) child(2).findViewById(R.id.rolling_section_date)).getText().toString());
    }

    @Test
    public void pullingUpLoadsTheOlderOnesAndPullingDownTheNewerOnes() {
        // 25 telegraphs one minute apart, with telegraph 0 newest. The first load stops at 20, so
        // the last 5 can arrive only through the pull-up.
        for (int i = 0; i < 25; i++) {
            rows.add(telegraph(100 + i, "telegraph " + i, BASE - i * 60));
        }
        open(FragmentActivity.class);
        waitForItems(20);

        // The fragment's callback is called directly with a null refresh view instead of a
        // gesture.
        fragment.onPullUpToRefresh(null); // pulled from the end
        waitForItems(25);
        // items is ordered newest first, so index 24 holds the oldest telegraph, at BASE - 24 *
        // 60.
        assertEquals("telegraph 24", fragment.items.get(24).content);

        // Sixty seconds newer than every row, so the pull-down must prepend it: the count becomes
        // 26, it sits at row 0, and no header row comes between it and telegraph 0.
        rows.add(telegraph(200, "newest", BASE + 60));
        fragment.onPullDownToRefresh(null); // pulled from the start
        waitForItems(26);
        assertEquals("newest", row(0).data.content);
        assertEquals("telegraph 0", row(1).data.content);
    }

    @Test
    public void aTapOpensTheTelegraphsDetailAndCollectMarksTheRow() {
        rows.add(telegraph(7, "the telegraph", BASE));
        FragmentActivity activity = open(FragmentActivity.class);
        waitForItems(1);

        // Collect toggles the view's selected state. The assertion after the click reads the row
        // again through a fresh layout pass instead of reusing this reference.
        View collect = child(0).findViewById(R.id.rolling_item_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(child(0).findViewById(R.id.rolling_item_collect).isSelected());

        // Tapping the content must start DetailActivity for result with request code 1005,
        // carrying a ConsultItem under "params" whose id is the telegraph id as a string.
        child(0).findViewById(R.id.rolling_item_content).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1005, next.requestCode);
        assertEquals("7", ((ConsultItem) next.intent.getSerializableExtra("params")).id);
    }

    @Test
    public void aTapOnTheTelegraphTabItIsOnRefreshesTheList() throws Exception {
        rows.add(telegraph(1, "first", BASE));
        // Hosting in MainTabActivity provides the tab widget; open still adds the fragment on
        // android.R.id.content.
        MainTabActivity tabs = open(MainTabActivity.class);
        waitForItems(1);

        // Added after the first load, so only a refresh triggered by the tab tap can bring it in.
        rows.add(telegraph(2, "second", BASE + 60));
        Thread.sleep(600); // the tab takes no tap in its first half second
        TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost shadow looks up the spec tagged "rollingmain" and its indicator
        // view; clicking that indicator is the tap on the tab already showing.
        shadowOf(shadowOf(tabHost).getSpecByTag("rollingmain")).getIndicatorAsView().performClick();
        waitForItems(2);
        assertEquals("second", row(0).data.content);
    }

    @Test
    public void theListViewAppliesOnlyAMessageOrANoticeWithText() {
        // Built on the application context alone, with no activity and no server.
        PullToRefreshRollMainListView view = new PullToRefreshRollMainListView(RuntimeEnvironment.getApplication());
        view.setInformation(info(NewsFeedBean.TYPE_NOTICE, "market closed early"));
        // The results are read from static fields of NewsFeedBean and RollInfoHelper, so the
        // widget's effect is global state.
        assertEquals(NewsFeedBean.TYPE_NOTICE, NewsFeedBean.infoType);
        assertEquals("market closed early", RollInfoHelper.content);

        // Type 3 is neither a message nor a notice, so the widget resets the type to 0 and clears
        // the content.
        view.setInformation(info(3, "other kind"));
        assertEquals(0, RollInfoHelper.type);
        assertEquals("", NewsFeedBean.infoContent);
    }

    private static NewsFeedBean.InfoItem info(int type, String content) {
        NewsFeedBean.InfoItem item = new NewsFeedBean.InfoItem();
        item.type = type;
        item.content = content;
        return item;
    }

    private <A extends FragmentActivity> A open(Class<A> activityClass) {
        ActivityController<A> controller = Robolectric.buildActivity(activityClass).setup();
        host = controller;
        fragment = new RollingMainFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller.get();
    }

    private static JSONObject telegraph(int id, String content, long ctime) {
        // fastjson's JSONObject(true) keeps keys in insertion order; ctime is in seconds.
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("content", content);
        o.put("category", "");
        o.put("ctime", ctime);
        return o;
    }

    private ListView list() {
        // The ListView wrapped inside the pull-to-refresh widget.
        return (ListView) fragment.refreshView.getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    private SectionItem<ConsultItem> row(int position) {
        // The adapter holds SectionItem wrappers for both telegraph rows and section headers,
        // hence the unchecked cast.
        return (SectionItem<ConsultItem>) fragment.adapter.getItem(position);
    }

    /** The view of an adapter row, past the list's pull header. */
    private View child(int position) {
        ListView list = list();
        // Robolectric does no layout by itself. Measuring at exactly 1080 x 4000 and laying out
        // creates the row views, and 4000 pixels leaves room for the few rows these tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Child indexes count header views and start at the first visible position. Example:
        // adapter position 0, with one header and first visible 0, is child 1.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private void waitForItems(int count) {
        // Waits on fragment.items rather than the adapter; row and child read the adapter only
        // after this count matches.
        StandIn.waitUntil(() -> fragment.items.size() == count);
        StandIn.idle();
    }
}
