/*
 * Tests the video-witness queue screen that VideoWitnessPlugin opens. Setup initialises the
 * HBAccount singleton, lets the plugin start the screen from a bare activity, and builds the
 * recorded intent into a resumed screen. The tests then hand fake server answers to the actions'
 * update callbacks through the account's scheduler, idling the main looper so the screen can
 * react. One test instead clicks apply and waits until the button text changes.
 */
package com.jalvirex.mobile.video.activity;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.mobile.video.actions.CheckApplyAcceptedAction;
import com.jalvirex.mobile.video.actions.QueryQueueCountAction;
import com.melrelix.commoninterface.HBAccount;
import com.melrelix.plugin.VideoWitnessPlugin;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The witness plugin opens the queue screen, which shows the queue-count answers it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class ApplyVideoActivityTest {

    /**
     * Built again before each test from the intent the plugin started, so no test sees another's
     * screen state.
     */
    private ApplyVideoActivity activity;

    @Before
    public void openQueue() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton is initialised before the plugin runs; the answer helper below also uses
        // its scheduler.
        HBAccount.getInstance().init(app, "app", "", "", "");
        // A complete user record, for which the plugin must answer "OK".
        String json = "{\"user_id\":\"7\",\"user_name\":\"Li\",\"org_id\":\"3\",\"jsessionid\":\"s1\"}";
        // A bare activity to start from; its shadow records the plugin's startActivity instead of
        // running it.
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertEquals("OK", new VideoWitnessPlugin().videoWitness(json, page, null));
        // Robolectric does not launch started activities, so the recorded intent, with the
        // plugin's extras, is built into the screen by hand.
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        activity = Robolectric.buildActivity(ApplyVideoActivity.class, started).setup().get();
    }

    /** Hands a server answer to the screen the way a request does: from the pool, through the main thread. */
    private void answer(final String key, final String value, final CallBack.MessageCallBack action) throws InterruptedException {
        // One key and value, for example "count" and "5", is all the actions read here.
        final Bundle answer = new Bundle();
        answer.putString(key, value);
        // The answer is handed over inside a scheduler callback, as a request's would be, rather
        // than by calling the action on the test thread.
        HBAccount.getInstance().getmScheduler().start(new CallBack.SchedulerCallBack() {
            @Override
            public void handler(MessageAction ma) {
                ma.transferAction(0, answer, action);
            }
        });
        // The answer arrives asynchronously. Ten rounds of a 20 ms sleep plus a main-looper idle
        // give it about 200 ms to reach the screen before the assertions run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsHowManyAreAhead() throws Exception {
        // A count of 5 shows as 4, so the screen displays the count less one.
        answer("count", "5", new QueryQueueCountAction().update());
        assertEquals(View.VISIBLE, activity.queueHint.getVisibility());
        assertEquals("4", activity.getmQueueCount().getText().toString());

        // A count of 1 leaves nobody to show: the queue hint goes and the witnessing hint appears.
        answer("count", "1", new QueryQueueCountAction().update());
        assertEquals(View.GONE, activity.queueHint.getVisibility());
        assertEquals(View.VISIBLE, activity.witnessingHint.getVisibility());
    }

    @Test
    public void anAcceptedApplicationEndsThePolling() throws Exception {
        // Polling is started first so that the accepted flag has a running poll to end.
        activity.startPolling();
        answer("flag", "true", new CheckApplyAcceptedAction().update());
        assertTrue(activity.isPollingSuccess());
        assertFalse(activity.isPolling());
    }

    @Test
    public void applyingLocksTheButtonUntilTheServerAnswers() throws Exception {
        // Clicking sends the apply request; until an answer arrives the button must be unclickable
        // and show the applying text.
        activity.getmApplyVideo().performClick();
        assertFalse(activity.getmApplyVideo().isClickable());
        String applying = "正在申请视频见证...";
        assertEquals(applying, activity.getmApplyVideo().getText().toString());
        // its answer (here: none can be had) comes in this test, not a later one
        StandIn.waitFor(() -> !applying.equals(activity.getmApplyVideo().getText().toString()));
        assertNotEquals(applying, activity.getmApplyVideo().getText().toString());
    }
}
