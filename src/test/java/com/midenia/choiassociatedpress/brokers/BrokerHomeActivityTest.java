package com.midenia.choiassociatedpress.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.brokers.model.BrokerListData;
import com.midenia.choiassociatedpress.brokers.model.BrokerMoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The broker home's rows from /broker/home/assembled: banner row only with banners, brokers, more last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrokerHomeActivityTest {

    private static final String ANSWER = "{\"banner\":[],"
            + "\"broker_list\":[{\"id\":1,\"title\":\"Broker A\",\"brief\":\"open in 5 min\",\"trade\":1},"
            + "{\"id\":2,\"title\":\"Broker B\",\"brief\":\"low fees\",\"trade\":0}]}";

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
