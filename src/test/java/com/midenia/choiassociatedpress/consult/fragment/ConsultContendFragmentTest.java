/*
 * Loads ConsultContendFragment in a bare FragmentActivity against a server whose contentions table
 * is replaced by twelve rows. The tests then page, refresh and open items, and apply a like event.
 * Items are read through the unwrapped adapter, so positions count data rows only.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.ConsultContendActivity;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.event.ZanEvent;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed.FeedArticle;
import com.midenia.choiassociatedpress.consult.model.CreditsResponse;
import com.midenia.choiassociatedpress.consult.model.CreditsUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.greenrobot.event.EventBus;
import server.StandInServer;

/** The contend list: the stand-in's feed, highest score first, ten a page; refresh, more, open. */
@RunWith(RobolectricTestRunner.class)
public class ConsultContendFragmentTest {

    private StandInServer server;
    private ConsultContendFragment fragment;
    /**
     * The data adapter without any list headers, so item(i) is the i-th feed row.
     */
    private ListAdapter list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Replaces the shipped contentions with known rows, so scores, ids and counts are
        // predictable.
        List<JSONObject> rows = server.store.writable("contentions");
        rows.clear();
        // Row i gets id and article_id 100+i, sort_score 1000+i and zan_num i. Highest score first
        // then means author 12 comes first and author 1 comes last.
        for (int i = 1; i <= 12; i++) {
            // Passing true makes fastjson keep keys in insertion order.
            JSONObject o = new JSONObject(true);
            o.put("id", 100 + i);
            o.put("article_id", 100 + i);
            o.put("author", "author " + i);
            o.put("brief", "brief " + i);
            o.put("sort_score", 1000 + i);
            o.put("zan_num", i);
            rows.add(o);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ConsultContendFragment();
        // commitNow creates the view at once, so it can be looked up on the next line and the
        // first request has already been started.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView view = ((PullToRefreshSloganListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
        // Unwraps the header adapter when present, so positions index data rows only.
        list = view.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter() : view.getAdapter();
    }

    @After
    public void tearDown() {
        // The fragment is on the default bus, and it is unregistered so later tests' posts do not
        // reach a dead fragment.
        EventBus.getDefault().unregister(fragment);
        server.stop();
    }

    @Test
    public void loadsRefreshesLoadsMoreAndOpensAnItem() throws Exception {
        // First page of ten: scores 1012 down to 1003, which is authors 12 to 3.
        StandIn.waitFor(() -> list.getCount() == 10);
        assertEquals("author 12", item(0).author);
        assertEquals("author 3", item(9).author);

        // Page "1" is the next page, and its two rows, authors 2 and 1, are appended to make
        // twelve.
        fragment.requestData("1"); // the list scrolled to its end
        StandIn.waitFor(() -> list.getCount() == 12);
        assertEquals("author 1", item(11).author);

        // The flag is set to true so that its reset by a pull-down refresh can be seen.
        fragment.prefs.putBoolean("key_consult_notice_contend_time", true);
        // A refresh reloads the first page, replacing the list with ten rows again.
        fragment.onPullDownToRefresh(null);
        StandIn.waitFor(() -> list.getCount() == 10);
        // Defaulting to true means only a stored false passes, so the refresh must have written
        // the flag.
        assertFalse(fragment.prefs.getBoolean("key_consult_notice_contend_time", true));

        // Position 1 is author 11, whose brief is "brief 11".
        TextView brief = (TextView) list.getView(1, null, null).findViewById(R.id.tv_content);
        assertEquals("brief 11", brief.getText().toString());
        ((android.view.View) brief.getParent()).performClick();
        // The start is recorded on the application's shadow, so the fragment starts the activity
        // through the application.
        Intent next = shadowOf(fragment.getActivity().getApplication()).getNextStartedActivity();
        assertEquals(ConsultContendActivity.class.getName(), next.getComponent().getClassName());
        // The article_id extra is a string: 100 + 11 gives "111".
        assertEquals("111", next.getExtras().getString("article_id"));
    }

    @Test
    public void takesTheLikeStateOfALikedItem() throws Exception {
        StandIn.waitFor(() -> list.getCount() == 10);
        // The like targets id 110, which is author 10 at position 2, with total 11 and one liker.
        CreditsResponse liked = new CreditsResponse();
        liked.setId(110);
        liked.status = 1;
        liked.data.total = 11;
        liked.data.users.add(new CreditsUser());
        // Posting on the default bus reaches the fragment synchronously, so the item is checked
        // right after.
        EventBus.getDefault().post(new ZanEvent(liked));

        FeedArticle item = item(2);
        assertEquals(110, item.articleId);
        assertEquals(1, item.isZan);
        assertEquals(11, item.zanNum);
        assertEquals(1, item.zanUser.size());
        // The neighbouring row keeps isZan 0, so only the matching id was updated.
        assertEquals(0, item(3).isZan);
    }

    private FeedArticle item(int position) {
        return (FeedArticle) list.getItem(position);
    }
}
