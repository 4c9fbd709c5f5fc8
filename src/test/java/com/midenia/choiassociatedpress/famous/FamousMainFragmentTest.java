/*
 * Hosts ContentMasterFragment in a FragmentActivity and takes its second child page, the
 * FamousMainFragment, once the server from StandInScreens.serve has answered. The first test reads
 * the experts and albums adapters directly as MultiTypeAdapter, and then the rendered texts. The
 * second test logs in with one album purchase, taps a tab and expects only that album, marked
 * purchased. tearDown clears the static UserSession and calls stop on server, so each test must
 * assign server before the page is built.
 */
package com.midenia.choiassociatedpress.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.consult.fragment.ContentMasterFragment;
import com.midenia.choiassociatedpress.famous.album.Album;
import com.midenia.choiassociatedpress.famous.album.Expert;
import com.midenia.choiassociatedpress.famous.fragment.FamousMainFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The content tab's experts page: the experts and the first tab's albums that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class FamousMainFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        UserSession.clear();
        server.stop();
    }

    /** The experts page as the content tab hosts it (its second page), after its first answers. */
    private static Fragment expertsPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentMasterFragment content = new ContentMasterFragment();
        // commitNow attaches the content fragment synchronously, and idling the main looper
        // afterwards lets its child pages be created before getFragments is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the second child page, and the assert that follows fails if the tab's pages
        // are reordered.
        Fragment page = content.getChildFragmentManager().getFragments().get(1);
        assertEquals(FamousMainFragment.class, page.getClass());
        // Waits 2000 ms for the page's requests to answer before its adapters are read.
        StandInScreens.settle(2000);
        return page;
    }

    @Test
    public void showsTheExpertsAndTheFirstTabsAlbums() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        Fragment page = expertsPage();

        MultiTypeAdapter<?> experts = (MultiTypeAdapter<?>) ((RecyclerView) page.getView().findViewById(R.id.expert_recycler_view)).getAdapter();
        // getDataCount counts the data items, and the server answers two experts.
        assertEquals(2, experts.getDataCount());
        // Index 1 is the second expert in the server's order.
        assertEquals("Second speaker", ((Expert) experts.getItem(1)).name);
        // tab 1 holds both albums, newest first, each with its expert's name
        MultiTypeAdapter<?> albums = (MultiTypeAdapter<?>) ((RecyclerView) page.getView().findViewById(R.id.album_recycler_view)).getAdapter();
        assertEquals(2, albums.getDataCount());
        // Position 0 holds the newest album.
        Album first = (Album) albums.getItem(0);
        assertEquals("Reading a rate decision", first.title);
        // The expert's name is checked on the album model itself, so the join from album to expert
        // is tested apart from the screen.
        assertEquals("First speaker", first.expertName);
        assertEquals("Results season", ((Album) albums.getItem(1)).title);
        List<String> texts = StandInScreens.texts(page.getView());
        // Checks that the same values also reach the rendered screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("First speaker", "Reading a rate decision")));
    }

    @Test
    public void theBoughtTabListsTheUsersBoughtAlbums() throws Exception {
        // Adds one purchase of album 32 with no end_time, unlike the purchase in the album detail
        // test.
        server = StandInScreens.serve(folder.getRoot(), "purchases",
                "[{\"uid\":\"1001\",\"type\":\"album\",\"id\":\"32\",\"ctime\":1797148800}]");
        StandIn.login(server, "13800000001");
        Fragment page = expertsPage();
        ViewGroup tabs = (ViewGroup) page.getView().findViewById(R.id.tab_line);
        // Child 4 of the tab line is the bought tab, and tapping it starts a new load, which is
        // why a second settle follows.
        tabs.getChildAt(4).performClick();
        StandInScreens.settle(2000);
        MultiTypeAdapter<?> albums = (MultiTypeAdapter<?>) ((RecyclerView) page.getView().findViewById(R.id.album_recycler_view)).getAdapter();
        assertEquals(1, albums.getDataCount());
        assertEquals("Results season", ((Album) albums.getItem(0)).title);
        // purchased is set on the album from the user's purchase record.
        assertTrue(((Album) albums.getItem(0)).purchased);
    }
}
