/*
 * Drives SubjectDetailActivity against a StandInServer in three ways: rendering subject 31 with
 * one article and opening it, following subject 11 as a logged-in reader and accepting the push
 * dialog, and reloading after the subject is deleted on the server. open builds the page with the
 * subjectId extra, waits for its loads and keeps the controller in page, which tearDown and the
 * third test use to drive its lifecycle. row climbs from a view showing the given text to the
 * RecyclerView child that holds the row's click handling. tearDown destroys the page first, then
 * clears the session and stops the server, checking each for null because a test may fail before
 * setting them.
 */
package com.midenia.choiassociatedpress.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import server.StandInServer;

/** A subject's page, fed by the stand-in: its articles; a reader who follows it takes its push. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    /**
     * Set by open; stays null if a test fails before opening the page, which tearDown checks.
     */
    private ActivityController<SubjectDetailActivity> page;

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy(); // it listens on the app's EventBus until destroyed
        }
        UserSession.clear();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsTheSubjectAndItsArticlesAndOpensOne() throws Exception {
        // Subject 31 and an article listing it among its subjects, so the article appears on
        // subject 31's page.
        server = StandInScreens.serve(folder.getRoot(),
                "subjects", "[{\"id\":\"31\",\"name\":\"Robotics\",\"description\":\"Arms and hands\",\"attention_num\":9,\"ctime\":1797148800}]",
                "articles", "[{\"id\":\"900\",\"title\":\"Robot maker lists\",\"author\":\"Desk\",\"reading_num\":57,\"ctime\":1797148800,"
                        + "\"subjects\":[{\"id\":\"31\",\"name\":\"Robotics\"}]}]");
        Activity activity = open("31");
        List<String> texts = StandInScreens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Robotics"));
        assertTrue(texts.toString(), texts.contains("Robot maker lists"));
        // the article's date and author, and its read count, through their format strings
        String date = new SimpleDateFormat("MM-dd HH:mm EEEE", Locale.CHINA).format(new Date(1797148800000L));
        assertTrue(texts.toString(), texts.contains(date + " 来自 Desk"));
        assertTrue(texts.toString(), texts.contains("阅读 57"));

        // The click goes to the whole row that row() finds, not to the title view, because the row
        // is the view that takes clicks in the list.
        row(activity.getWindow().getDecorView(), "Robot maker lists").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultDeepnessActivity.class.getName(), opened.getComponent().getClassName());
        // The article id travels as the string extra article_id, equal to the seeded id.
        assertEquals("900", opened.getExtras().get("article_id"));
    }

    @Test
    public void followingTheSubjectOffersItsPushAndTakesIt() throws Exception {
        server = StandInScreens.serve(folder.getRoot());
        StandIn.login(server, "13800000001");
        Activity activity = open("11");

        // Each tap is preceded by StandIn.pastClickGuard and followed by a settle, so the follow
        // request and the dialog it brings up finish before the next step.
        StandIn.pastClickGuard();
        activity.findViewById(R.id.iv_follow).performClick();
        StandInScreens.settle(1500);
        StandIn.pastClickGuard();
        // The latest dialog is the one the follow tap opened; ll_confirm accepts the offer of
        // push.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_confirm).performClick();
        StandInScreens.settle(1500);

        assertEquals("已打开推送", StandIn.lastToast());
    }

    @Test
    public void aSubjectFoundDeletedOnReloadOffersNoFollowNotice() throws Exception {
        // The subject has a name at first, so the page loads normally before the name is blanked
        // below.
        server = StandInScreens.serve(folder.getRoot(),
                "subjects", "[{\"id\":\"31\",\"name\":\"Robotics\",\"ctime\":1797148800}]");
        open("31");
        Dialog shown = ShadowDialog.getLatestDialog(); // the follow notice, if it came already
        page.pause().resume(); // back on the page: the notice is due again in 30 s
        server.store.get("subjects", "31").put("name", ""); // the subject is deleted meanwhile
        EventBus.getDefault().post(new IntHolder(1)); // a log-in reloads the page
        StandInScreens.settle(1500);
        // After the reload the page shows its delete_view for the subject found deleted.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.delete_view).getVisibility());

        // Advancing the main looper by 30 seconds would fire a timed follow notice; the latest
        // dialog being the same object as before, or still null, means no new one was shown.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /**
     * Builds the activity with the subject id as the subjectId extra and waits for its loads; the
     * controller is kept in page for tearDown.
     */
    private Activity open(String subject) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class);
        intent.putExtra("subjectId", subject);
        page = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup();
        StandInScreens.settle(3000);
        return page.get();
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text case-insensitively and by
        // containment; the first match is used, and get(0) throws when nothing shows the text.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Walks up until the parent is the RecyclerView, so the returned view is the row itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
