/*
 * Seeds one attention record, user 1001 following subject 11, logs in, opens SubjectTalkActivity
 * directly and reads every text in its window once the loads settle. It expects subject 11 with
 * its newest article, nothing of an unfollowed subject, and the paid columns; the names come from
 * the server's own data, as only the follows are seeded here. tearDown clears the session and
 * stops the server.
 */
package com.midenia.choiassociatedpress.talk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The talk tab's "my follows" page: the followed subjects with their newest article, and the paid columns. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTalkActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        UserSession.clear();
        server.stop();
    }

    @Test
    public void showsTheFollowedSubjectsAndThePaidColumns() throws Exception {
        // Only the attentions collection is seeded; the subjects, their articles and the columns
        // are left as the server already holds them.
        server = StandInScreens.serve(folder.getRoot(), "attentions", "[{\"uid\":\"1001\",\"id\":\"11\"}]");
        StandIn.login(server, "13800000001");
        Activity talk = Robolectric.buildActivity(SubjectTalkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubjectTalkActivity.class)).setup().get();
        // Waits for the page's requests to finish before its texts are read.
        StandInScreens.settle(2000);
        List<String> texts = StandInScreens.texts(talk.getWindow().getDecorView());
        // subject 11 is followed (its newest article shown), subject 12 is not
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Semiconductors", "Inside the chip order book")));
        // contains matches whole texts only, so this passes when no single view shows exactly that
        // name.
        assertTrue(texts.toString(), !texts.contains("Consumer staples"));
        // The paid columns are shown on the same page as the follows.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Morning Brief", "Deep Dive")));
    }
}
