/*
 * Runs the same checks as StockGraphicDetailActivityTest against StockNewGraphicDetailActivity,
 * with the same sz000001 extras, QuoteServer data and expected values, and borrows that test's
 * text, touch and refreshThreads helpers. The touch offset comes from
 * LandNewScapeMinuteGraphic.MARGIN_RATIO instead of EDGE_RATIO. open keeps the controller in
 * shown, so close destroys any screen still alive after a test.
 */
package com.welvarel.android.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.welvarel.android.ui.stock.StockGraphicDetailActivityTest.text;

import android.content.Intent;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.quotation.QuoteServer;
import com.welvarel.android.graphic.minute.LandNewScapeMinuteGraphic;

import org.junit.After;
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

    /**
     * JUnit rule that serves the quote files under stubs/server/data for each test.
     */
    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    private ActivityController<StockNewGraphicDetailActivity> shown;

    /** The screen a test leaves open is closed after it, so its refresh outlives no test. */
    @After
    public void close() {
        // Skips a screen already destroyed, as closingTheScreenEndsItsRefreshThread destroys its
        // own.
        if (!shown.get().isDestroyed()) {
            shown.pause().stop().destroy();
        }
    }

    private ActivityController<StockNewGraphicDetailActivity> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockNewGraphicDetailActivity.class)
                .putExtra(StockNewGraphicDetailActivity.INTENT_PARAMETER_CODE, "sz000001")
                .putExtra(StockNewGraphicDetailActivity.INTENT_PARAMETER_NAME, "PingAn")
                .putExtra(StockNewGraphicDetailActivity.INTENT_PARAMETER_POSITION, position);
        return shown = Robolectric.buildActivity(StockNewGraphicDetailActivity.class, intent).setup();
    }

    @Test
    public void closingTheScreenEndsItsRefreshThread() throws Exception {
        Set<Thread> before = StockGraphicDetailActivityTest.refreshThreads();
        ActivityController<StockNewGraphicDetailActivity> screen = open(0);
        Set<Thread> started = StockGraphicDetailActivityTest.refreshThreads();
        // Threads alive before opening are removed, so exactly one new autoRefresh thread must
        // belong to this screen.
        started.removeAll(before);
        assertEquals(1, started.size());

        screen.pause().stop().destroy();
        Thread thread = started.iterator().next();
        // Waits at most 5000 ms for the thread to end after destroy; if it is still alive, the
        // test fails.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void touchingTheMinuteChartShowsTheChangeFromThePreviousClose() throws Exception {
        final View screen = open(0).get().getWindow().getDecorView();
        StandIn.waitFor(() -> "11.32".equals(text(screen, R.id.head_stock_zhishu)));
        final View chart = screen.findViewById(R.id.simple_minute_view);
        // the first minute, 09:30 at 11.21, against the previous close of 11.20
        StandIn.waitFor(() -> {
            // MARGIN_RATIO of the chart's width plus one pixel puts the first minute under the
            // finger. The touch repeats until the header shows 11.21, since the chart may not have
            // data or size yet.
            StockGraphicDetailActivityTest.touch(chart, screen.findViewById(R.id.touch_minute_view),
                    chart.getWidth() * LandNewScapeMinuteGraphic.MARGIN_RATIO + 1);
            return "11.21".equals(text(screen, R.id.head_stock_zhishu));
        });
        assertEquals("09:30", text(screen, R.id.tv_foot_time));
        // (11.21 − 11.20) / 11.20 ≈ 0.089%, shown signed with two decimals as +0.09%.
        assertEquals("+0.09%", text(screen, R.id.head_lv));
    }
}
