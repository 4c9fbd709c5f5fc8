/*
 * Opens AfficheDetailsActivity with an article_id extra against a StandInServer seeded with one
 * type 7 article, waits for the load and checks the page. The first test expects the title among
 * the window's texts. The second gives the article is_ad 1 and an ad with a url, taps ad_layout
 * and expects WebShellPlusActivity started with that url; the third sets is_ad without an ad and
 * expects ad_layout gone. tearDown stops the server only when a test got as far as starting it.
 */
package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.web.WebShellPlusActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StandInServer;

/** An affiche's detail page, fed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfficheDetailsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsTheAfficheTitle() throws Exception {
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"801\",\"title\":\"Notice one\",\"content\":\"<p>Dividend</p>\",\"type\":\"7\",\"ctime\":1797148800}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficheDetailsActivity.class);
        // The id is passed as a string extra equal to the seeded article's id.
        intent.putExtra("article_id", "801");
        Activity activity = Robolectric.buildActivity(AfficheDetailsActivity.class, intent).setup().get();
        // Waits for the article request to finish before the page is read.
        StandInScreens.settle(3000);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Notice one"));
    }

    @Test
    public void tappingTheAdOpensItsLink() throws Exception {
        // Both the is_ad flag and an ad object with its url are set.
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"802\",\"title\":\"Notice two\",\"content\":\"<p>Buyback</p>\",\"type\":\"7\",\"ctime\":1797148800,"
                        + "\"is_ad\":1,\"ad\":{\"id\":7,\"url\":\"https://newsapp.example/ad/7\"}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficheDetailsActivity.class);
        intent.putExtra("article_id", "802");
        Activity activity = Robolectric.buildActivity(AfficheDetailsActivity.class, intent).setup().get();
        StandInScreens.settle(3000);
        activity.findViewById(R.id.ad_layout).performClick();
        // getNextStartedActivity returns the intent the tap started, whose component names the web
        // page activity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebShellPlusActivity.class.getName(), opened.getComponent().getClassName());
        // The ad's url is passed unchanged in the url extra.
        assertEquals("https://newsapp.example/ad/7", opened.getStringExtra("url"));
    }

    @Test
    public void anAdFlagWithoutAnAdShowsNoAdArea() throws Exception {
        // The flag is set but no ad object is given.
        server = StandInScreens.serve(folder.getRoot(), "articles",
                "[{\"id\":\"803\",\"title\":\"Notice three\",\"content\":\"<p>Rights issue</p>\",\"type\":\"7\",\"ctime\":1797148800,\"is_ad\":1}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficheDetailsActivity.class);
        intent.putExtra("article_id", "803");
        Activity activity = Robolectric.buildActivity(AfficheDetailsActivity.class, intent).setup().get();
        StandInScreens.settle(3000);
        // Without an ad object the ad area is hidden, even though is_ad is 1.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
    }
}
