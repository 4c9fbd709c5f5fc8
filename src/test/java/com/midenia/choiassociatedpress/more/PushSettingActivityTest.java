/*
 * Robolectric tests of the push settings screen. setUp starts a StandInServer, logs in as
 * 13800000001, opens the screen and waits until four topic rows are laid out after the headers;
 * row() and switchOf() index into those rows. One test checks titles and switch states, then taps
 * two switches and waits for the server's push_topics record for uid 1001 to change. The other
 * stops the server first, then checks that a tapped switch turns back off and that a new screen
 * shows its no-data view.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.common.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The push settings' switches show and bind the user's topics; without the push server they turn back. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {
    private StandInServer server;
    private PushSettingActivity activity;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, "13800000001");
        activity = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        rows = ((PullToRefreshSloganListView) activity.findViewById(R.id.list_push_setting)).getRefreshableView();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // Exactly four rows are expected, and row(0) to row(3) rely on all of them being
                // laid out as children.
                return rows.getChildCount() == rows.getHeaderViewsCount() + 4;
            }
        });
    }

    @After
    public void tearDown() {
        StandIn.settle();
        // The offline test stops the server itself and sets the field to null, so tearDown only
        // stops a server that is still live.
        if (server != null) {
            server.stop();
        }
        UserSession.clear();
    }

    private View row(int row) {
        // Child index counted past the headers; it is valid only while the rows are on screen.
        return rows.getChildAt(rows.getHeaderViewsCount() + row);
    }

    private SwitchButton switchOf(int row) {
        return (SwitchButton) row(row).findViewById(R.id.switch_push);
    }

    private JSONArray storedTopics() {
        // Reads the topics array of uid 1001's server-side record afresh on every call, so the
        // waits see later changes.
        return server.store.find("push_topics", "uid", "1001").getJSONArray("topics");
    }

    @Test
    public void showsTheServedTopicsAndASwitchBindsOrUnbindsItsTopic() {
        assertEquals(activity.getString(R.string.push_comment),
                ((TextView) row(1).findViewById(R.id.tv_title)).getText().toString());
        // Initial states as served: rows 0 and 2 are on, rows 1 and 3 are off.
        assertTrue(switchOf(0).getSwitchStatues());
        assertFalse(switchOf(1).getSwitchStatues());
        assertTrue(switchOf(2).getSwitchStatues());
        assertFalse(switchOf(3).getSwitchStatues());

        // Turns the comment switch on and the row 0 switch off; the taps go to the switch_layout
        // child, which takes the click.
        switchOf(1).findViewById(R.id.switch_layout).performClick();
        switchOf(0).findViewById(R.id.switch_layout).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return storedTopics().contains("comment") && !storedTopics().contains("news");
            }
        });
        // The untouched topics must remain, so each tap binds or unbinds only its own topic rather
        // than replacing the list.
        assertTrue(storedTopics().contains("limit_up_decipher"));
        assertTrue(storedTopics().contains("system"));
    }

    @Test
    public void withoutThePushServerASwitchTurnsBackAndTheScreenOffersARetry() {
        server.stop();
        server = null;
        switchOf(1).findViewById(R.id.switch_layout).performClick();
        // Right after the tap the switch reads on; only after the failed request does the wait see
        // it turn back off.
        assertTrue(switchOf(1).getSwitchStatues());
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return !switchOf(1).getSwitchStatues();
            }
        });

        // A new screen built with the server gone must fail its load and show iv_noData.
        final PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return again.findViewById(R.id.iv_noData).getVisibility() == View.VISIBLE;
            }
        });
    }
}
