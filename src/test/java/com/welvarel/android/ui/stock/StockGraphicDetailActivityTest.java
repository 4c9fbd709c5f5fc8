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
import java.util.HashSet;
import java.util.Set;

/** The full-screen chart of a stock (the shipped data's Ping An), as the stock page opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockGraphicDetailActivityTest {

    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    private static ActivityController<StockGraphicDetailActivity> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockGraphicDetailActivity.class)
                .putExtra(StockGraphicDetailActivity.INTENT_PARAMETER_CODE, "sz000001")
                .putExtra(StockGraphicDetailActivity.INTENT_PARAMETER_NAME, "PingAn")
                .putExtra(StockGraphicDetailActivity.INTENT_PARAMETER_POSITION, position);
        return Robolectric.buildActivity(StockGraphicDetailActivity.class, intent).setup();
    }

    static Set<Thread> refreshThreads() {
        Set<Thread> found = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("autoRefresh".equals(t.getName())) {
                found.add(t);
            }
        }
        return found;
    }

    @Test
    public void closingTheScreenEndsItsRefreshThread() throws Exception {
        Set<Thread> before = refreshThreads();
        ActivityController<StockGraphicDetailActivity> screen = open(0);
        Set<Thread> started = refreshThreads();
        started.removeAll(before);
        assertEquals(1, started.size());

        screen.pause().stop().destroy();
        Thread thread = started.iterator().next();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
