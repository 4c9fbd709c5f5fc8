package com.midenia.choiassociatedpress.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.util.List;

import server.StandInServer;

/**
 * The monitor screen's news tab against the backend stand-in: it lists the watched topic's
 * telegraphs, newest first, and no other topic's.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorDynamicFragmentTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File("stubs/server/data"), 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheTopicsNewestTelegraphs() {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        rows.add(telegraph(1, "older chip news", 1797249000L, "11"));
        rows.add(telegraph(2, "other topic", 1797249600L, "12"));
        rows.add(telegraph(3, "newest chip news", 1797249300L, "11"));
        MoniterBean.Topic topic = new MoniterBean.Topic();
        topic.id = "11";
        topic.title = "Chips";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorMainActivity.class)
                .putExtra("paramData", topic);

        MonitorMainActivity activity = Robolectric.buildActivity(MonitorMainActivity.class, intent).setup().get();
        MonitorDynamicFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonitorDynamicFragment) {
                fragment = (MonitorDynamicFragment) f;
            }
        }
        ListView list = listIn(fragment.getView());
        long end = System.currentTimeMillis() + 10000;
        while (count(list) < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        assertEquals(2, count(list));
        assertEquals("newest chip news", item(list, 0).content);
        assertEquals("older chip news", item(list, 1).content);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof ConsultItem ? 1 : 0;
        }
        return n;
    }

    private static ConsultItem item(ListView list, int index) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ConsultItem && n++ == index) {
                return (ConsultItem) o;
            }
        }
        throw new AssertionError("no item " + index);
    }

    private static JSONObject telegraph(int id, String content, long ctime, String subjectId) {
        JSONObject subject = new JSONObject();
        subject.put("id", subjectId);
        JSONArray subjects = new JSONArray();
        subjects.add(subject);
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
