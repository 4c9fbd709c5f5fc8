package com.midenia.choiassociatedpress.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;
import com.midenia.choiassociatedpress.search.widget.SearchResultTelegraphView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Search against the backend stand-in: the telegraphs found, their detail, and the keyword history. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        List<JSONObject> telegraphs = server.store.writable("telegraphs");
        telegraphs.clear();
        JSONObject o = new JSONObject(true);
        o.put("id", 7);
        o.put("content", "Copper climbs on supply worries");
        o.put("descr", "Copper climbs on supply worries");
        o.put("ctime", 1797235200L);
        o.put("time", 1797235200L);
        telegraphs.add(o);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheTelegraphsFoundAndOneOpensItsDetail() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        search(activity, "Copper");

        List<String> shown = texts(activity.findViewById(R.id.search_all_content), R.id.tv_search_tel_content);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("Copper climbs on supply worries"));

        View row = activity.findViewById(R.id.tv_search_tel_content);
        while (!(row instanceof SearchResultTelegraphView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("article_id"));
    }

    @Test
    public void aKeywordSearchedAgainMovesToTheTopOfTheHistoryOnce() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();

        search(activity, "Copper");
        search(activity, "supply");
        search(activity, "Copper");

        assertEquals(Arrays.asList("Copper", "supply"), SearchHistoryStore.getHistory().subList(0, 2));
    }

    @Test
    public void theTelegraphSectionsMoreOpensTheTelegraphResults() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        search(activity, "Copper");

        activity.findViewById(R.id.tv_search_tel_foot).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchAboutListActivity.class.getName(), next.getComponent().getClassName());

        SearchAboutListActivity results = Robolectric.buildActivity(SearchAboutListActivity.class, next).setup().get();
        ListAdapter adapter = ((PullToRefreshSloganListView) results.findViewById(R.id.search_about_all_listview))
                .getRefreshableView().getAdapter();
        List<SearchResult.SearchItem> found = new ArrayList<>();
        StandIn.waitUntil(() -> {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof SearchResult.SearchItem) {
                    found.add((SearchResult.SearchItem) adapter.getItem(i));
                }
            }
            return !found.isEmpty();
        });
        assertEquals("Copper climbs on supply worries", found.get(0).descr);
    }

    private static void search(SearchMainActivity activity, String keyword) {
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.search_all_content);
        content.removeAllViews();
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitUntil(() -> content.getChildCount() > 0);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i), id));
            }
        }
        return out;
    }
}
