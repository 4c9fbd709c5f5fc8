/*
 * Fills the telegraphs table with twelve rows tagged important and one plain row, then takes
 * ImportantInfoListActivity through a first load, a pull-up and a row tap. The first load must
 * show ten rows, and the pull-up must bring the other two, in order and with none repeated.
 * waitFor waits until at least the given count is shown and then requires exactly that count, so
 * extra or duplicated rows fail the test.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.rolling.bean.TimeItemsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** The important-info list against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImportantInfoListActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        List<JSONObject> rows = server.store.writable("telegraphs");
        // Clearing the table first leaves only these thirteen rows on the server.
        rows.clear();
        for (int i = 0; i < 12; i++) {
            JSONObject o = new JSONObject(true);
            o.put("id", 500 + i);
            o.put("content", "important " + i);
            o.put("category", "red,important");
            // Each row is one minute older than the one before, so important 0 is the newest and
            // leads the list.
            o.put("ctime", 1797235200L - i * 60);
            rows.add(o);
        }
        // The plain row is newer than all of them but has no important category, so it must never
        // show; its presence tests the filter, not the order.
        rows.add(plain());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheImportantTelegraphsAndPagesByTheLastTime() {
        ImportantInfoListActivity activity = Robolectric.buildActivity(ImportantInfoListActivity.class).setup().get();
        waitFor(activity, 10);
        assertEquals("important 0", activity.adapter.getData().get(0).content);

        // Loads the next page directly, with no scroll gesture.
        activity.onPullUpToRefresh(activity.refreshView); // pull up
        waitFor(activity, 12);

        List<TimeItemsBean.ArticleItem> shown = activity.adapter.getData();
        assertEquals(12, shown.size());
        for (int i = 0; i < 12; i++) {
            assertEquals("important " + i, shown.get(i).content);
        }
    }

    @Test
    public void aTapOnTheFirstRowOpensItsDetail() {
        ImportantInfoListActivity activity = Robolectric.buildActivity(ImportantInfoListActivity.class).setup().get();
        waitFor(activity, 10);

        ListView list = (ListView) activity.refreshView.getRefreshableView();
        // Header views take up ListView positions, so the first data row sits at the header count,
        // not at 0.
        int first = list.getHeaderViewsCount(); // the first row, after the list's pull header
        // Builds the row view from the adapter, so the click carries a real row together with its
        // position and id.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, list.getItemIdAtPosition(first));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportantInfoDetailActivity.class.getName(), next.getComponent().getClassName());

        ImportantInfoDetailActivity detail = Robolectric.buildActivity(ImportantInfoDetailActivity.class, next).setup().get();
        // The view exists before the fetched text arrives, so the wait also requires text that is
        // not empty.
        StandIn.waitUntil(() -> detail.findViewById(R.id.detail_content) != null
                && ((TextView) detail.findViewById(R.id.detail_content)).getText().length() > 0);
        assertEquals("important 0", ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
    }

    private static JSONObject plain() {
        JSONObject o = new JSONObject(true);
        o.put("id", 900);
        o.put("content", "not important");
        o.put("category", "");
        o.put("ctime", 1797235200L + 60);
        return o;
    }

    private static void waitFor(ImportantInfoListActivity activity, int count) {
        StandIn.waitUntil(() -> activity.adapter.getCount() >= count);
        assertEquals(count, activity.adapter.getCount());
    }
}
