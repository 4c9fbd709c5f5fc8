package com.midenia.choiassociatedpress.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.melrelix.activity.MobileOpenAccountActivity;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.brokers.model.BrokerListData;
import com.midenia.choiassociatedpress.brokers.model.BrokerMoreData;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/**
 * The broker home: the brokers that /broker/home/assembled answers, a broker's 开户 opening its
 * account-opening screen; banner row only with banners, more last.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerHomeActivityTest {

    private static final String ANSWER = "{\"banner\":[],"
            + "\"broker_list\":[{\"id\":1,\"title\":\"Broker A\",\"brief\":\"open in 5 min\",\"trade\":1},"
            + "{\"id\":2,\"title\":\"Broker B\",\"brief\":\"low fees\",\"trade\":0}]}";

    @Test
    public void showsTheServersBrokersAndOpensAnAccount() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            BrokerHomeActivity.showBrokerHomeActvity(from, true);
            Intent intent = shadowOf(from).getNextStartedActivity();
            BrokerHomeActivity activity = Robolectric.buildActivity(BrokerHomeActivity.class, intent).setup().get();
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.broker_recycler);
            StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(3, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            TextView title = (TextView) list.getChildAt(0).findViewById(R.id.broker_title);
            assertEquals("North Bay Securities", title.getText().toString());

            Thread.sleep(600); // the button drops taps in its first half second
            list.getChildAt(0).findViewById(R.id.broker_btn).performClick();
            Intent opening = shadowOf(activity).getNextStartedActivity();
            assertEquals(MobileOpenAccountActivity.class.getName(), opening.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void bannerRowOnlyWithBanners_selectableOnlyWhenChoosing() {
        BrokerListData data = JSON.parseObject("{\"banner\":[{\"title\":\"b\"}],\"broker_list\":[{\"id\":3}]}",
                BrokerListData.class);
        List<Object> rows = BrokerHomeActivity.toRows(data, false);
        assertEquals(3, rows.size());
        assertFalse(((BrokerListData.BrokerItem) rows.get(1)).selectable);
        assertTrue(rows.get(2) instanceof BrokerMoreData);
        List<Object> choosing = BrokerHomeActivity.toRows(JSON.parseObject(ANSWER, BrokerListData.class), true);
        assertEquals(3, choosing.size());
        assertTrue(((BrokerListData.BrokerItem) choosing.get(0)).selectable);
    }
}
