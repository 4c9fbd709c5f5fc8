/*
 * Tests ExperienceVoucherDialog in two ways. Logged out, tapping voucher_use must start
 * UserLoginActivity and leave the dialog open. Logged in as a user seeded with an experience value
 * of 1, the test opens CommentDetailActivity for article 1001 and scrolls until experience_tag
 * appears, then checks that the explain text is absent. It then taps the tag, builds the dialog
 * from the intent the detail page started, and uses the voucher. Afterwards the dialog must be
 * finishing and the explain text must appear on the detail page.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The telegraph explain voucher: logged out it sends to the login; used, it opens a telegraph's locked explain. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceVoucherDialogTest {

    @Test
    public void usingTheVoucherLoggedOutOpensTheLogin() {
        // UserSession is cleared through a static call, so the dialog sees no logged-in user even
        // if an earlier test logged in.
        UserSession.clear();
        ExperienceVoucherDialog dialog = Robolectric.buildActivity(ExperienceVoucherDialog.class).setup().get();

        dialog.findViewById(R.id.voucher_use).performClick();

        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // Logged out, the dialog stays open behind the login screen.
        assertFalse(dialog.isFinishing());
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aReadersVoucherOpensATelegraphsLockedExplain() throws Exception {
        String explain = "Background for: Central bank keeps the benchmark rate unchanged";
        // The users table is replaced by a single user, who is the one StandIn.login picks by
        // phone.
        StandInServer server = StandInScreens.serve(folder.getRoot(), "users",
                "[{\"uid\": \"1001\", \"phone\": \"13800000001\", \"uname\": \"Reader One\", \"experience\": 1}]");
        try {
            UserSession.clear();
            StandIn.login(server, "13800000001");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                    .putExtra("article_id", "1001");
            final CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
            // the explain lies below the telegraph
            StandIn.waitUntil(new StandIn.Condition() {
                public boolean met() {
                    ((RecyclerView) detail.findViewById(R.id.recycler_view)).scrollBy(0, 300);
                    return detail.findViewById(R.id.experience_tag) != null;
                }
            });
            StandInScreens.settle(200);
            assertFalse(StandInScreens.texts(detail.getWindow().getDecorView()).contains(explain));

            detail.findViewById(R.id.experience_tag).performClick();
            // Built from the intent the detail page started, so the dialog gets the extras the tag
            // put there.
            ExperienceVoucherDialog dialog = Robolectric.buildActivity(ExperienceVoucherDialog.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            dialog.findViewById(R.id.voucher_use).performClick();
            // The wait is longer here because both the voucher request and the detail page's
            // update must complete before the asserts.
            StandInScreens.settle(2000);

            assertTrue(dialog.isFinishing());
            assertTrue(StandInScreens.texts(detail.getWindow().getDecorView()).contains(explain));
        } finally {
            UserSession.clear();
            server.stop();
        }
    }
}
