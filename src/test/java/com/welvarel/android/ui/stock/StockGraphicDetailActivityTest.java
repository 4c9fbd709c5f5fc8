/*
 * Opens StockGraphicDetailActivity for sz000001 with the same extras the stock page sets, and
 * checks its header, its readout when the minute chart is touched, and how long its refresh thread
 * lives. A QuoteServer rule serves data from stubs/server/data. open keeps each controller in
 * shown, so close can destroy any screen a test left alive. StockNewGraphicDetailActivityTest
 * reuses the package-level text, touch and refreshThreads helpers. Tests that read the screen
 * first wait until the latest price, 11.32, shows.
 */
package com.welvarel.android.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.welvarel.android.graphic.minute.LandscapeMinuteGraphic;

import com.midenia.choiassociatedpress.quotation.QuoteServer;

import org.junit.After;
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

    /**
     * JUnit rule that serves the quote files under stubs/server/data for each test.
     */
    @Rule
    public QuoteServer server = new QuoteServer(new File("stubs/server/data"));

    private ActivityController<StockGraphicDetailActivity> shown;

    /** The screen a test leaves open is closed after it, so its refresh outlives no test. */
    @After
    public void close() {
        // Skips a screen already destroyed, as closingTheScreenEndsItsRefreshThread destroys its
        // own.
        if (!shown.get().isDestroyed()) {
            shown.pause().stop().destroy();
        }
    }

    private ActivityController<StockGraphicDetailActivity> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockGraphicDetailActivity.class)
                .putExtra(StockGraphicDetailActivity.INTENT_PARAMETER_CODE, "sz000001")
                .putExtra(StockGraphicDetailActivity.INTENT_PARAMETER_NAME, "PingAn")
                .putExtra(StockGraphicDetailActivity.INTENT_PARAMETER_POSITION, position);
        // Stored in shown before returning, so close finds the screen even when the test fails
        // right after opening it.
        return shown = Robolectric.buildActivity(StockGraphicDetailActivity.class, intent).setup();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A finger held on the minute chart at x: the chart and then the crosshair over it are drawn,
     * as a redraw does, and the crosshair reports the minute under the finger to the header.
     */
    static void touch(View chart, View crosshair, float x) {
        // The down event carries the finger at x, with y 10. The canvas is backed by a bitmap the
        // size of the chart, so both views can draw without a window.
        crosshair.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 10, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        crosshair.draw(canvas);
    }

    /**
     * Refresh threads are found only by the name autoRefresh, among all live threads of the JVM.
     */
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
        // Removing threads that were alive before leaves only those this screen started, so a
        // thread left by another test is not counted.
        started.removeAll(before);
        assertEquals(1, started.size());

        screen.pause().stop().destroy();
        Thread thread = started.iterator().next();
        // join waits at most 5000 ms; a thread still alive after that fails the test.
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
            // EDGE_RATIO of the chart's width plus one pixel puts the first minute under the
            // finger. The touch and redraw repeat inside waitFor until the header shows 11.21,
            // because the chart may not yet have its data or size.
            touch(chart, screen.findViewById(R.id.touch_minute_view), chart.getWidth() * LandscapeMinuteGraphic.EDGE_RATIO + 1);
            return "11.21".equals(text(screen, R.id.head_stock_zhishu));
        });
        assertEquals("09:30", text(screen, R.id.tv_foot_time));
        // (11.21 − 11.20) / 11.20 ≈ 0.089%, shown signed with two decimals as +0.09%.
        assertEquals("+0.09%", text(screen, R.id.head_lv));
    }

    @Test
    public void theHeaderShowsTheQuotesOpenCloseRangeVolumeTurnoverAndTime() throws Exception {
        final View screen = open(0).get().getWindow().getDecorView();
        StandIn.waitFor(() -> "11.32".equals(text(screen, R.id.head_stock_zhishu)));
        // Open, previous close, high and low are each expected with two decimals.
        assertEquals("11.21", text(screen, R.id.head_jinkai_num));
        assertEquals("11.20", text(screen, R.id.head_zuoshou_num));
        assertEquals("11.36", text(screen, R.id.head_zuigao_num));
        assertEquals("11.18", text(screen, R.id.head_zuidi_num));
        // 98,500,000 shares in lots of 100
        assertEquals("98.50万手", text(screen, R.id.head_chengjiaoliang_num));
        // The volume above follows from 98,500,000 / 100 = 985,000 lots, shown in units of ten
        // thousand as 98.50万手.
        assertEquals("0.51%", text(screen, R.id.head_huan_num));
        // the quote's time, 1765782000 s: 2025-12-15 at 15:00 in China
        assertTrue(text(screen, R.id.tv_foot_time), text(screen, R.id.tv_foot_time).startsWith("2025-12-15"));
    }
}
