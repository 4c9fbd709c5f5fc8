/*
 * Opens MainTabActivity against a StandInServer in two tests and reads texts out of fragments
 * nested inside it. The first seeds two subjects in categories 1 and 2 and a talk_home record,
 * jumps to tab 1 through the tab_jump_item extra, then checks the whole window and the
 * TalkSortFragment whose id argument is "1". The second logs in with subject 11 followed, opens
 * the default tab and reads the ConcernFragment. find searches depth first through each added
 * fragment's child fragment manager, which reaches fragments hosted inside other fragments.
 */
package com.midenia.choiassociatedpress.talk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.talk.fragments.ConcernFragment;
import com.midenia.choiassociatedpress.talk.fragments.TalkSortFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import server.StandInServer;

/** The talk tab of the main screen, fed by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TalkMainFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        UserSession.clear();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void talkTabShowsTheRecommendationsAndTheSubjects() throws Exception {
        // Robotics is in category 1 and Shipping in category 2, so each category page should list
        // exactly one of them.
        server = StandInScreens.serve(folder.getRoot(), "subjects",
                "[{\"id\":\"31\",\"name\":\"Robotics\",\"description\":\"Arms\",\"attention_num\":9,\"ctime\":1797148800,\"category_id\":1},"
                        + "{\"id\":\"32\",\"name\":\"Shipping\",\"description\":\"Ports\",\"attention_num\":3,\"ctime\":1797062400,\"category_id\":2}]",
                "talk_home", "{\"prospect_article\":{\"id\":900,\"title\":\"Week ahead\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        // Selects, at setup, the tab this test reads.
        intent.putExtra("tab_jump_item", 1);
        Activity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Gives the tab's requests time to reach their fragments.
        StandInScreens.settle(3000);
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Week ahead"));
        // The recommendation's title and a subject's name both appear somewhere in the window.
        assertTrue(texts.toString(), texts.contains("Robotics"));
        // the first category's page lists its own subjects only
        Fragment first = find(((FragmentActivity) activity).getSupportFragmentManager(),
                f -> f instanceof TalkSortFragment && "1".equals(f.getArguments().getString("id")));
        List<String> firstCategory = StandInScreens.texts(first.getView());
        // Shipping has category_id 2, so it must not appear on category 1's page.
        assertTrue(firstCategory.toString(), firstCategory.contains("Robotics") && !firstCategory.contains("Shipping"));
    }

    @Test
    public void theTelegraphTabsFollowPageListsTheFollowedSubjectsArticles() throws Exception {
        // Only the follow of subject 11 is seeded; its articles come from the server's own data.
        server = StandInScreens.serve(folder.getRoot(), "attentions", "[{\"uid\":\"1001\",\"id\":\"11\"}]");
        StandIn.login(server, "13800000001");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        StandInScreens.settle(3000);
        // The follow page lives inside another fragment, so the recursive find is needed to reach
        // it.
        Fragment follow = find(main.get().getSupportFragmentManager(), f -> f instanceof ConcernFragment);
        List<String> texts = StandInScreens.texts(follow.getView());
        // article 2002 under its followed subject, with its brief
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Semiconductors", "Inside the chip order book", "Orders rose for a third quarter.")));
        // This test keeps its own controller, so it destroys the activity itself rather than in
        // tearDown.
        main.pause().stop().destroy();
    }

    /**
     * Checks fragments in the manager's list order and returns the first match at any depth, or
     * null when none matches.
     */
    private static Fragment find(FragmentManager fm, Predicate<Fragment> wanted) {
        for (Fragment f : fm.getFragments()) {
            // A fragment that matches is returned at once; otherwise its child fragments are
            // searched only when it is added.
            Fragment found = wanted.test(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
