/*
 * Puts ConsultDeepnessFragment in a bare FragmentActivity against the local server and waits for
 * its first articles. It then lays the list out so rows exist as children. The tests check the
 * shipped deepness articles newest first, opening one for result, a pull-down that brings in a
 * newer article and a scroll to the end that loads the next page.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** The deepness list: the server's deepness articles newest first, refresh, more, opening one. */
@RunWith(RobolectricTestRunner.class)
public class ConsultDeepnessFragmentTest {

    private StandInServer server;
    private FragmentActivity activity;
    private PullToRefreshSloganListView refreshView;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tests that add rows call open() afterwards, so the first load already sees them.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsultDeepnessFragment fragment = new ConsultDeepnessFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        refreshView = fragment.getView().findViewById(R.id.listview);
        list = refreshView.getRefreshableView();
        // The list holds a search-line header, so any data row means the first load has arrived.
        StandIn.waitFor(() -> articles() > 0);
        // Without a measure and layout pass, getChildAt returns nothing and there are no rows to
        // tap.
        StandIn.layOut(list, 1600);
    }

    /** Rows below the search line. */
    private int articles() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private ConsultItem shown(int i) {
        // Shifts past the headers, so shown(0) is the first article.
        return (ConsultItem) list.getItemAtPosition(i + list.getHeaderViewsCount());
    }

    private void addDepthArticle(int id, long ctime) {
        JSONObject a = new JSONObject();
        // id is stored as a string, as article_id is compared as a string below.
        a.put("id", String.valueOf(id));
        a.put("title", "article " + id);
        a.put("type", "depth");
        a.put("ctime", ctime);
        // The row is appended to the server's live articles table, so the next request returns it.
        server.store.writable("articles").add(a);
    }

    @Test
    public void showsTheDeepnessArticlesAndOpensOne() throws Exception {
        open();
        // The shipped data has three deepness articles, with 2001 the newest.
        assertEquals(3, articles());
        assertEquals("2001", shown(0).article_id);
        TextView title = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cell_consulttheme_textview_title);
        assertEquals("What the rate decision means for banks", title.getText().toString());

        // The second row's root handles the tap that opens an article.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.layout_deep_root).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConsultDeepnessActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("2002", started.intent.getStringExtra("article_id"));
        // The article opens for result with request code 1007.
        assertEquals(1007, started.requestCode);
    }

    @Test
    public void pullingDownShowsTheNewestArticles() throws Exception {
        open();
        addDepthArticle(3001, 1797300000L);

        // setRefreshing runs the same load as a pull-down.
        refreshView.setRefreshing();
        StandIn.waitFor(() -> articles() == 4);

        // Newest first, so 3001 only heads the list if its ctime is above the three shipped
        // articles' ctimes.
        assertEquals("3001", shown(0).article_id);
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderArticles() throws Exception {
        // ctime falls by 60 each step, so 4000 is the newest added row and 4021 the oldest.
        for (int i = 0; i < 22; i++) {
            addDepthArticle(4000 + i, 1797000000L - i * 60);
        }
        open();
        // 25 rows exist (22 added plus 3 shipped), but the first page stops at 20.
        assertEquals(20, articles());

        StandIn.scrollToEnd(list);
        // Reaching the end fetches the remaining five, which are appended below.
        StandIn.waitFor(() -> articles() == 25);

        // The oldest added article, 4021, ends up last.
        assertEquals("4021", shown(24).article_id);
    }
}
