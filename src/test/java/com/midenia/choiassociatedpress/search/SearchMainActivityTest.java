/*
 * Drives SearchMainActivity against the StandIn server, whose telegraph table holds the single row
 * with id 7. The search helper clears the results container, types a keyword, fires the IME search
 * action and waits until results are added. Tests then read the found telegraphs, open a row's
 * detail, follow the "more" footer into SearchAboutListActivity, and check the keyword history
 * order. The follow test registers a Failures object on the default EventBus to catch exceptions
 * thrown by the page's event handlers.
 */
package com.midenia.choiassociatedpress.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;
import com.midenia.choiassociatedpress.search.widget.SearchResultTelegraphView;
import com.midenia.choiassociatedpress.talk.widget.InterestedConcernView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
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
        // Single telegraph with id 7; content and descr hold the same text, which the tests match
        // on.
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
        // The follow test logs in, and the session is static, so it is cleared after every test.
        UserSession.clear();
        server.stop();
    }

    @Test
    public void listsTheTelegraphsFoundAndOneOpensItsDetail() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        search(activity, "Copper");

        // texts walks the results container and collects every TextView with the telegraph content
        // id; exactly one means one telegraph was found.
        List<String> shown = texts(activity.findViewById(R.id.search_all_content), R.id.tv_search_tel_content);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("Copper climbs on supply worries"));

        View row = activity.findViewById(R.id.tv_search_tel_content);
        // Climbs from the content TextView to its enclosing SearchResultTelegraphView, so the
        // click goes to the whole row rather than the text.
        while (!(row instanceof SearchResultTelegraphView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id reaches the detail page as the string "7" under "article_id".
        assertEquals("7", next.getStringExtra("article_id"));
    }

    @Test
    public void aKeywordSearchedAgainMovesToTheTopOfTheHistoryOnce() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();

        search(activity, "Copper");
        search(activity, "supply");
        // History is newest first. Example: Copper, supply, Copper must give [Copper, supply] at
        // the top, so the repeat moved Copper up without leaving a second copy above supply.
        search(activity, "Copper");

        assertEquals(Arrays.asList("Copper", "supply"), SearchHistoryStore.getHistory().subList(0, 2));
    }

    @Test
    public void theTelegraphSectionsMoreOpensTheTelegraphResults() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        search(activity, "Copper");

        // The telegraph section's footer must open SearchAboutListActivity.
        activity.findViewById(R.id.tv_search_tel_foot).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchAboutListActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so it carries the extras the footer set.
        SearchAboutListActivity results = Robolectric.buildActivity(SearchAboutListActivity.class, next).setup().get();
        ListAdapter adapter = ((PullToRefreshSloganListView) results.findViewById(R.id.search_about_all_listview))
                .getRefreshableView().getAdapter();
        List<SearchResult.SearchItem> found = new ArrayList<>();
        // found stays empty until a poll sees a SearchItem. That poll both fills it and ends the
        // wait, so no item is added twice.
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

    @Test
    public void followingAFoundSubjectWhenNoPlateIsFoundFailsNoListener() {
        // Following needs a logged-in user.
        StandIn.login(server, "13800000001");
        ActivityController<SearchMainActivity> page = Robolectric.buildActivity(SearchMainActivity.class).setup();
        SearchMainActivity activity = page.get();
        search(activity, "Harbour"); // the subject "Harbour and shipping", no plate
        final List<Object> failed = new ArrayList<>();
        // The bus posts a SubscriberExceptionEvent when a subscriber throws; Failures keeps only
        // those whose failing subscriber is this activity.
        Object failures = new Failures(failed, activity);
        EventBus.getDefault().register(failures);
        try {
            final InterestedConcernView follow = (InterestedConcernView) activity.findViewById(R.id.iv_search_attention);
            StandIn.pastClickGuard();
            follow.performClick();
            // Waits until the view reports it is followed, then settles before the handler is
            // unregistered in the finally block.
            StandIn.waitUntil(follow::isFollow);
            StandIn.settle();
        } finally {
            EventBus.getDefault().unregister(failures);
            // No teardown destroys this activity, so the test closes its lifecycle here.
            page.pause().stop().destroy();
        }
        // failed.toString() is the assertion message, so a failure lists the events whose handlers
        // threw.
        assertFalse(failed.toString(), failed.stream().anyMatch(e -> e instanceof ColumnSubscribeEvent));
    }

    /** Collects the events that a listener of the page threw on (the bus reports each). */
    public static class Failures {
        private final List<Object> failed;
        private final Object page;

        Failures(List<Object> failed, Object page) {
            this.failed = failed;
            this.page = page;
        }

        /**
         * EventBus finds this handler by the method name onEvent and the parameter type. The
         * identity check ignores exceptions thrown by other subscribers.
         */
        public void onEvent(SubscriberExceptionEvent e) {
            if (e.causingSubscriber == page) {
                failed.add(e.causingEvent);
            }
        }
    }

    private static void search(SearchMainActivity activity, String keyword) {
        // Removing old results first means the wait below succeeds only once this search's results
        // are added.
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.search_all_content);
        content.removeAllViews();
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitUntil(() -> content.getChildCount() > 0);
    }

    /**
     * Depth-first, parent before children, so texts come out in on-screen tree order. A view whose
     * id matches is cast to TextView.
     */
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
