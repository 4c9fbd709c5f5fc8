/*
 * Starts a StandInServer seeded with three purchase records for user 1001, logs in, and launches
 * PurchasedActivity from the intent that its own showActivity starts. The list helper finds a
 * fragment of the given class in the activity's fragment manager and returns the MultiTypeAdapter
 * behind its recycler_view, so rows are read as model objects rather than as views. The column
 * page is expected to hold a header and a row for each kind, column and album, and the article
 * page one row. tearDown clears the session and stops the server the test started.
 */
package com.midenia.choiassociatedpress.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.talk.fragments.PurchasedArticleFragment;
import com.midenia.choiassociatedpress.talk.fragments.PurchasedColumnFragment;
import com.midenia.choiassociatedpress.talk.model.PrivilegeColumnList;
import com.midenia.choiassociatedpress.talk.model.PurchasedArticle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The user's purchases, opened from the members tab: the bought columns and albums, the bought articles. */
@RunWith(RobolectricTestRunner.class)
public class PurchasedActivityTest {

    /**
     * Gives each test a fresh directory for the server's files, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        // Clears the static session so the log-in made during the test does not carry into the
        // next test.
        UserSession.clear();
        server.stop();
    }

    /**
     * Returns the adapter of the first fragment in the manager that is an instance of page; that
     * fragment's view must already exist, since its recycler_view is looked up directly.
     */
    private static MultiTypeAdapter<?> list(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (MultiTypeAdapter<?>) ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter();
            }
        }
        // Failing with the page's class name gives a clearer message than a null adapter would.
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void showsTheBoughtColumnsAlbumsAndArticles() throws Exception {
        // Only the album carries end_time, and that string is read back unchanged at the end; the
        // column and the album share one ctime and the article has a later one.
        server = StandInScreens.serve(folder.getRoot(), "purchases", "["
                + "{\"uid\":\"1001\",\"type\":\"column\",\"id\":\"21\",\"ctime\":1797148800},"
                + "{\"uid\":\"1001\",\"type\":\"album\",\"id\":\"31\",\"ctime\":1797148800,\"end_time\":\"2027-12-14 00:00:00\"},"
                + "{\"uid\":\"1001\",\"type\":\"article\",\"id\":\"2002\",\"ctime\":1797200000}]");
        StandIn.login(server, "13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // showActivity only starts an intent from the plain activity; the purchases screen is
        // built from that captured intent on the next line, so the extras that showActivity sets
        // are the ones in use.
        PurchasedActivity.showActivity(from, 1);
        FragmentActivity bought = (FragmentActivity) Robolectric.buildActivity(PurchasedActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the server's replies reach both fragments before their adapters are read.
        StandInScreens.settle(2000);

        // a group header before each kind's rows
        MultiTypeAdapter<?> columns = list(bought, PurchasedColumnFragment.class);
        // Four entries in this order: header for columns, column 21, header for albums, album 31,
        // which is why the album is read at index 3.
        assertEquals(4, columns.getDataCount());
        assertEquals("专栏", ((PrivilegeColumnList) columns.getItem(0)).typeName);
        PrivilegeColumnList.PrivilegeColumn column = (PrivilegeColumnList.PrivilegeColumn) columns.getItem(1);
        assertEquals("Morning Brief", column.title);
        assertTrue(column.isEverlasting);
        // The schema is passed as the message so a failure prints it in full; it must carry column
        // id 21 in the detail path, spelled as the app spells it.
        assertTrue(column.schema, column.schema.contains("feature_colunm_detail?colunm_id=21"));
        PrivilegeColumnList.PrivilegeColumn album = (PrivilegeColumnList.PrivilegeColumn) columns.getItem(3);
        assertEquals("Reading a rate decision", album.title);
        assertEquals("2027-12-14 00:00:00", album.endTime);

        MultiTypeAdapter<?> articles = list(bought, PurchasedArticleFragment.class);
        // The article page has one row and no header.
        assertEquals(1, articles.getDataCount());
        PurchasedArticle article = (PurchasedArticle) articles.getItem(0);
        assertEquals("Inside the chip order book", article.article_title);
        assertEquals("Deep Dive", article.featured_column_name);
        // Besides the adapter holding the article, its title must also reach a rendered view in
        // the window.
        assertTrue(StandInScreens.texts(bought.getWindow().getDecorView()).contains("Inside the chip order book"));
    }
}
