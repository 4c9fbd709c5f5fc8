/*
 * Opens the broker list the way the app does, through showBrokerHomeActvity from a plain activity,
 * and builds the started screen from that intent. The list must fill with the three brokers the
 * StandInServer returns. After the recycler is laid out by hand, the first row's title and its
 * open-account button are checked. The server is stopped in a finally block, so it is released
 * even when an assertion fails.
 */
package com.midenia.choiassociatedpress.brokers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melrelix.activity.MobileOpenAccountActivity;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerHomeActivityTest {

    @Test
    public void showsTheServersBrokersAndOpensAnAccount() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            BrokerHomeActivity.showBrokerHomeActvity(from, true);
            Intent intent = shadowOf(from).getNextStartedActivity();
            BrokerHomeActivity activity = Robolectric.buildActivity(BrokerHomeActivity.class, intent).setup().get();
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.broker_recycler);
            // StandIn here is the consult package's helper; this waits until the list's request
            // has answered.
            StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(3, list.getAdapter().getItemCount());
            // Measuring and laying out by hand makes the recycler create its row views; 480 by
            // 1600 leaves room for at least the first row.
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            TextView title = (TextView) list.getChildAt(0).findViewById(R.id.broker_title);
            assertEquals("North Bay Securities", title.getText().toString());

            Thread.sleep(600); // the button drops taps in its first half second
            list.getChildAt(0).findViewById(R.id.broker_btn).performClick();
            // The open-account screen is started from the broker activity, so the intent is read
            // from that activity's shadow, not from the first activity's.
            Intent opening = shadowOf(activity).getNextStartedActivity();
            assertEquals(MobileOpenAccountActivity.class.getName(), opening.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
