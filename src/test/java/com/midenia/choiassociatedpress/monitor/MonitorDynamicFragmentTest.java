/*
 * Opens MonitorMainActivity on topic 11 against a StandInServer that serves stubs/server/data on
 * port 443, after replacing the server's telegraph rows with rows made by telegraph. dynamicTab
 * finds the news fragment among the activity's fragments, and contents reads the ConsultItem texts
 * out of its list's adapter. One test checks that the list keeps only the topic's rows and orders
 * them by ctime. The other opens a detail and hands back a result, then checks that the shown item
 * is updated in place.
 */
package com.midenia.choiassociatedpress.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.monitor.bean.MoniterBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The monitor screen's news tab lists the watched topic's telegraphs, newest first, and no other topic's. */
@RunWith(RobolectricTestRunner.class)
public class MonitorDynamicFragmentTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped after it, so rows changed in one test do not reach
        // the next.
        server = StandInServer.start(new File("stubs/server/data"), 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheTopicsNewestTelegraphs() {
        // Clearing the writable table leaves only these three rows. Row 3 (ctime 1797249300) is
        // newer than row 1 (1797249000), so it comes first; row 2 is the newest of all but has
        // subject 12, so it must not appear.
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        rows.add(telegraph(1, "older chip news", 1797249000L, "11"));
        rows.add(telegraph(2, "other topic", 1797249600L, "12"));
        rows.add(telegraph(3, "newest chip news", 1797249300L, "11"));

        MonitorDynamicFragment fragment = dynamicTab(openChipsTopic());
        final ListView list = ((PullToRefreshSloganListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
        // Waits until two items show, then compares the whole list, so an extra row from the other
        // topic would fail the equality.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return contents(list).size() >= 2;
            }
        });

        assertEquals(Arrays.asList("newest chip news", "older chip news"), contents(list));
    }

    @Test
    public void takesTheCommentCountBackFromTheDetail() {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        rows.add(telegraph(1, "chip news", 1797249000L, "11"));
        MonitorMainActivity activity = openChipsTopic();
        MonitorDynamicFragment fragment = dynamicTab(activity);
        final ListView list = ((PullToRefreshSloganListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return contents(list).size() == 1;
            }
        });
        // Skips the list's header views to reach the first data row.
        ConsultItem shown = (ConsultItem) list.getItemAtPosition(list.getHeaderViewsCount());

        // openDetail starts the detail for a result. The test answers that request with RESULT_OK
        // and a ConsultItem carrying the same id and a comment count of 7, and the item already
        // shown must then carry the 7.
        fragment.openDetail(shown);
        ConsultItem back = new ConsultItem();
        back.setId(shown.getId());
        back.setPinglun("7");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("params", back));

        assertEquals("7", shown.getPinglun());
    }

    private static MonitorMainActivity openChipsTopic() {
        MoniterBean.Topic topic = new MoniterBean.Topic();
        topic.id = "11";
        topic.title = "Chips";
        // The topic travels in the paramData extra; its id of 11 matches the subject id of the
        // rows that belong to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorMainActivity.class)
                .putExtra("paramData", topic);
        return Robolectric.buildActivity(MonitorMainActivity.class, intent).setup().get();
    }

    private static MonitorDynamicFragment dynamicTab(MonitorMainActivity activity) {
        // Returns the first MonitorDynamicFragment found, or null when there is none, in which
        // case the caller fails on getView.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonitorDynamicFragment) {
                return (MonitorDynamicFragment) f;
            }
        }
        return null;
    }

    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter null check makes polling before the list has an adapter yield an empty list;
        // items that are not ConsultItems, such as extra rows, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ConsultItem) {
                out.add(((ConsultItem) o).content);
            }
        }
        return out;
    }

    /**
     * Builds a row in the shape the server serves: a subjects array with one subject whose id ties
     * the row to a topic.
     */
    private static JSONObject telegraph(int id, String content, long ctime, String subjectId) {
        JSONObject subject = new JSONObject();
        subject.put("id", subjectId);
        JSONArray subjects = new JSONArray();
        subjects.add(subject);
        // An ordered fastjson object, so the fields keep the order in which they are put.
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", "");
        o.put("content", content);
        o.put("type", "-1");
        o.put("ctime", ctime);
        o.put("subjects", subjects);
        return o;
    }
}
