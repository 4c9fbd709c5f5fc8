/*
 * The first test sets follow state on a ConcernNormalView and a ConcernBigView and checks, through
 * Robolectric's shadow, which drawable resource each one loaded. The second logs in, stores an
 * empty user_subject_ids list, taps a ConcernBigView bound to subject 11 and rebinds it to subject
 * 12 before the reply comes, then waits until the stored list changes. The reply is expected to
 * record 11, not 12, and the view, now showing 12, to stay unfollowed. The finally block clears
 * the session and stops the server even when an assertion fails.
 */
package com.midenia.choiassociatedpress.talk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.util.SharedPrefs;
import server.StandInServer;

/** Each follow button draws its own pair of icons when its state changes (FollowView calls b()). */
@RunWith(RobolectricTestRunner.class)
public class FollowViewsTest {

    @Test
    public void followStateChangesTheViewsOwnIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConcernNormalView normal = new ConcernNormalView(activity);
        normal.setFollow(true);
        // getCreatedFromResId names the resource the drawable was loaded from, so the assertion
        // checks which icon was chosen.
        assertEquals(R.drawable.followed_medium_icon_white, shadowOf(normal.getDrawable()).getCreatedFromResId());
        normal.setFollow(false);
        // Setting follow back to false must swap the icon again, not keep the followed one.
        assertEquals(R.drawable.not_followed_normal_icon, shadowOf(normal.getDrawable()).getCreatedFromResId());

        ConcernBigView big = new ConcernBigView(activity);
        // The big view is put in setOnlyDay(true) first; in that state a followed view is expected
        // to show followed_white.
        big.setOnlyDay(true);
        big.setFollow(true);
        assertEquals(R.drawable.followed_white, shadowOf(big.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReplyAfterTheRowIsReusedMarksTheSubjectTapped() throws Exception {
        // Started by hand rather than in a rule, so the finally block below stops it.
        StandInServer server = StandIn.start();
        try {
            StandIn.login(server, "13800000001");
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Starts the stored list as an empty JSON array, so the wait below ends at the first
            // write that changes it.
            new SharedPrefs(activity, "launchPrefs").putString("user_subject_ids", "[]");
            ConcernBigView big = new ConcernBigView(activity);
            activity.setContentView(big);
            // Binds subject 11 as not followed; the tap then asks to follow it.
            big.bind(11, false);
            big.performClick();
            // the list reuses the row for another subject before the answer comes
            big.bind(12, false);
            // Polls until the stored list is no longer "[]", that is until the follow reply has
            // been written.
            StandIn.waitUntil(() -> !"[]".equals(new SharedPrefs(activity, "launchPrefs").getString("user_subject_ids", "")));
            // The reply is recorded for subject 11, the one tapped, even though the view now shows
            // 12.
            assertTrue(CommonUtils.containsUserSubject(activity, "11"));
            assertFalse(CommonUtils.containsUserSubject(activity, "12"));
            // The view now bound to 12 keeps its unfollowed state.
            assertFalse(big.isFollow());
        } finally {
            UserSession.clear();
            StandIn.settle();
            server.stop();
        }
    }
}
