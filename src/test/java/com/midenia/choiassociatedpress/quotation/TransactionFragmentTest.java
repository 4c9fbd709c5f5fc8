package com.midenia.choiassociatedpress.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import server.StandInServer;

/** The change monitor: the day's index events, listed and drawn; a tapped one narrows the drawing; no answer, a retry row. */
@RunWith(RobolectricTestRunner.class)
public class TransactionFragmentTest {

    private StandInServer server;
    private TransactionFragment page;
    private ShadowWebView web;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void open(File data) throws Exception {
        server = StandInServer.start(data, 443);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new TransactionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        web = shadowOf(page.webView);
        assertEquals(TransactionFragment.ABNORMAL_CDN_URL, web.getLastLoadedUrl());
        // the chart page has loaded: the day's data is fetched
        web.getWebViewClient().onPageFinished(page.webView, TransactionFragment.ABNORMAL_CDN_URL);
        StandIn.waitUntil(() -> page.adapter.getCount() > 0 || page.failLayout.getVisibility() == View.VISIBLE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheDaysEventsAndDrawsTheWholeDay() throws Exception {
        open(new File("stubs/server/data"));
        assertEquals(6, page.adapter.getCount());
        View row = page.adapter.getView(0, null, page.listView.getRefreshableView());
        assertEquals("09:40", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Brokers lift the index in early trade", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:create_abnormal_android({\"date\":\"2025-12-15\",\"list\":[[930,3338.4],"));
        // with the index's bar from the quote of the answer
        assertTrue(js, js.contains("\"last\":3350.12") && js.contains("\"preclose\":3338.4"));
    }

    @Test
    public void aTappedEventNarrowsTheDrawingToTheEventsAroundIt() throws Exception {
        open(new File("stubs/server/data"));
        ListView list = page.listView.getRefreshableView();
        // the list's own header and the chart header come first
        list.performItemClick(page.adapter.getView(3, null, list), 3 + 2, 3);
        String js = web.getLastLoadedUrl();
        // events 1 to 4 (10:20 to 14:20), the tapped one (13:30) first; the minutes from 15 before the
        // first to the row after 15 past the last: 10:00 to 14:40
        assertTrue(js, js.startsWith("javascript:create_abnormal_android({\"date\":\"2025-12-15\",\"list\":[[1000,"));
        assertTrue(js, js.contains("[1430,3338.42],[1440,3341.63]]},[{\"id\":104,"));
        assertTrue(js, js.contains("\"id\":103") && !js.contains("\"id\":101") && !js.contains("\"id\":106"));
    }

    @Test
    public void aTapOnTheChartHeaderLeavesTheWholeDayDrawn() throws Exception {
        open(new File("stubs/server/data"));
        ListView list = page.listView.getRefreshableView();
        String drawn = web.getLastLoadedUrl();
        // the chart header is the list's second header row: no event of its own
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, -1);
        assertEquals(drawn, web.getLastLoadedUrl());
    }

    @Test
    public void noAnswerShowsTheRetryRow() throws Exception {
        // a server with no day lines answers the query with an error
        open(tmp.newFolder());
        assertEquals(View.VISIBLE, page.failLayout.getVisibility());
        assertEquals(0, page.adapter.getCount());
    }
}
