/*
 * Opens FamousAlbumDetailActivity the way the app does: showActivity is called on a plain
 * activity, and the intent it started is replayed into a built FamousAlbumDetailActivity. Each
 * test first starts a server through StandInScreens.serve over a temporary folder, optionally
 * replacing one data set. tearDown clears the user session and stops the server. One test reads
 * the rendered texts of an album, and the other logs in with a purchase record, expects the buy
 * bar and follows the buy click to the pay page's intent.
 */
package com.midenia.choiassociatedpress.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** An album's page, opened from an album row: its title and its videos in order. */
@RunWith(RobolectricTestRunner.class)
public class FamousAlbumDetailActivityTest {

    /**
     * Gives each test a fresh folder, which is handed to StandInScreens.serve.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        // UserSession is static, so clearing it keeps one test's login out of the next test.
        UserSession.clear();
        server.stop();
    }

    private static Activity open(String album) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FamousAlbumDetailActivity.showActivity(from, album);
        // Replays the intent that showActivity started, so the album id reaches the page through
        // the same extras the app uses.
        Activity page = Robolectric.buildActivity(FamousAlbumDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Gives the page 2000 ms to receive its answers before anything is asserted.
        StandInScreens.settle(2000);
        return page;
    }

    @Test
    public void showsTheAlbumAndItsVideos() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        Activity album = open("31");
        List<String> texts = StandInScreens.texts(album.getWindow().getDecorView());
        // The texts are gathered from the whole decor view, so a title anywhere on screen counts.
        assertTrue(texts.toString(), texts.contains("Reading a rate decision"));
        // the album's first video leads the list (issue 01); another album's stays out
        assertTrue(texts.toString(), texts.indexOf("01期") == texts.indexOf("What a central bank does") - 1);
        assertTrue(texts.toString(), !texts.contains("Revenue first"));
    }

    @Test
    public void aPaidAlbumWhosePurchaseEndedOffersItsBuyBarAndTheBuyOpensThePayPage() throws Exception {
        // Replaces the purchases data with a single album purchase that carries an end_time, one
        // that according to the test name has already ended.
        server = StandInScreens.serve(folder.getRoot(), "purchases",
                "[{\"uid\":\"1001\",\"type\":\"album\",\"id\":\"32\",\"ctime\":1765000000,\"end_time\":\"2026-01-01 00:00:00\"}]");
        // Logs in against the same server before the page opens, so the page loads with a session.
        StandIn.login(server, "13800000001");
        Activity album = open("32");
        assertEquals(View.VISIBLE, album.findViewById(R.id.purchase_body).getVisibility());

        // Steps past the window in which a click that follows the previous one too soon is
        // dropped.
        StandIn.pastClickGuard();
        album.findViewById(R.id.click_buy).performClick();
        Intent pay = shadowOf(album).getNextStartedActivity();
        assertEquals(VipWebShellPlusActivity.class.getName(), pay.getComponent().getClassName());
        // Only checks that the pay path appears somewhere in the string form of the extras, not
        // which key carries it.
        assertTrue(pay.getExtras().toString(), pay.getExtras().toString().contains("/pay/prodcut/132"));
    }
}
