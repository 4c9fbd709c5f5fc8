/*
 * Robolectric tests of ConsultThemeFragment, whose content frame first holds a
 * ConsultThemeHotEventFragment list of articles served by a StandInServer. open() adds the
 * fragment and idles the looper so the child fragment is in place. It then waits for articles and
 * lays the list out. articles() and shown() discount header and footer views, so indexes count
 * only articles. The tests check the first page and the Intent a tap starts, and that scrolling to
 * the end appends the next page. They also check that the second radio button swaps the frame's
 * fragment for ConsultThemeHotSectionFragment.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.model.ConsultList.ConsultArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The theme tab: the hot events (the server's theme list) first, the hot sections on the other button. */
@RunWith(RobolectricTestRunner.class)
public class ConsultThemeFragmentTest {

    private StandInServer server;
    private FragmentActivity activity;
    private ConsultThemeFragment theme;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        theme = new ConsultThemeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, theme).commitNow();
        // Idling runs pending main-thread work, so the child fragment is in the frame before
        // findFragmentById is called.
        shadowOf(Looper.getMainLooper()).idle();
        ConsultThemeHotEventFragment events = (ConsultThemeHotEventFragment)
                theme.getChildFragmentManager().findFragmentById(R.id.fl_consult_theme_content);
        list = ((PullToRefreshSloganListView) events.getView().findViewById(R.id.listview)).getRefreshableView();
        StandIn.waitFor(() -> articles() > 0);
        // Laying the list out creates row views, which the first test reaches through getChildAt.
        StandIn.layOut(list, 4000);
    }

    private int articles() {
        // A ListView with headers or footers wraps its adapter, and the wrapped count includes
        // them. For example, 1 header, 3 articles and 1 footer give 5 - 1 - 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private ConsultArticle shown(int i) {
        // getItemAtPosition takes list positions, so article index i is shifted past the headers.
        return (ConsultArticle) list.getItemAtPosition(i + list.getHeaderViewsCount());
    }

    @Test
    public void showsTheHotEventsAndOpensOne() throws Exception {
        open();
        assertEquals(3, articles());
        assertEquals("What the rate decision means for banks", shown(0).title);

        // Header count + 1 is the second article's row. The click goes to its inner layout rather
        // than through performItemClick, and that article is expected to carry id 2002.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.ll_theme_hotevent_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultDeepnessActivity.class.getName(), started.getComponent().getClassName());
        // The article id is passed as a String extra named article_id.
        assertEquals("2002", started.getStringExtra("article_id"));
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderEvents() throws Exception {
        // Twelve articles with ids 5000 to 5011 are added before open(), each 60 seconds older
        // than the one before, so id 5011 is the oldest.
        for (int i = 0; i < 12; i++) {
            JSONObject a = new JSONObject();
            a.put("id", String.valueOf(5000 + i));
            a.put("title", "event " + i);
            a.put("ctime", 1797000000L - i * 60);
            server.store.writable("articles").add(a);
        }
        open();
        // The first page is expected to hold 10 articles, leaving 5 of the 15 for the next page.
        assertEquals(10, articles());

        StandIn.scrollToEnd(list);
        // The second page is appended rather than replacing the first: 10 + 5 = 15 articles.
        StandIn.waitFor(() -> articles() == 15);
        // Index 14, the last row, is expected to be 5011, the oldest added event, so the pages run
        // from newest to oldest.
        assertEquals(5011, shown(14).articleId);
    }

    @Test
    public void theSecondButtonShowsTheHotSections() throws Exception {
        open();
        theme.getView().findViewById(R.id.rb_consult_theme_hotsection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The frame's fragment is replaced, so the same container id now yields the hot-section
        // fragment.
        assertTrue(theme.getChildFragmentManager().findFragmentById(R.id.fl_consult_theme_content)
                instanceof ConsultThemeHotSectionFragment);
    }
}
