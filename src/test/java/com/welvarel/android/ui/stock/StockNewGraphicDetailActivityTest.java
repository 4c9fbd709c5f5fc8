package com.welvarel.android.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.midenia.choiassociatedpress.quotation.QuoteServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Set;

/** The newer full-screen chart of a stock (the shipped data's Ping An). */
@RunWith(RobolectricTestRunner.class)
public class StockNewGraphicDetailActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    private static ActivityController<StockNewGraphicDetailActivity> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockNewGraphicDetailActivity.class)
                .putExtra(StockNewGraphicDetailActivity.INTENT_PARAMETER_CODE, "sz000001")
                .putExtra(StockNewGraphicDetailActivity.INTENT_PARAMETER_NAME, "PingAn")
                .putExtra(StockNewGraphicDetailActivity.INTENT_PARAMETER_POSITION, position);
        return Robolectric.buildActivity(StockNewGraphicDetailActivity.class, intent).setup();
    }

    @Test
    public void closingTheScreenEndsItsRefreshThread() throws Exception {
        Set<Thread> before = StockGraphicDetailActivityTest.refreshThreads();
        ActivityController<StockNewGraphicDetailActivity> screen = open(0);
        Set<Thread> started = StockGraphicDetailActivityTest.refreshThreads();
        started.removeAll(before);
        assertEquals(1, started.size());

        screen.pause().stop().destroy();
        Thread thread = started.iterator().next();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
