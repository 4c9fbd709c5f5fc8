package com.midenia.choiassociatedpress.consult;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Test helper: the backend stand-in (stubs/server) in this JVM on 443, with the shipped data folder. */
public final class StandIn {

    private StandIn() {
    }

    /** Port 443 can stay taken for a moment after an earlier test's server; waits for it (at most 30 s). */
    public static StandInServer start() throws Exception {
        com.midenia.choiassociatedpress.account.StandIn.forgetClicks();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                return StandInServer.start(new File("stubs/server/data"), 443);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(300);
            }
        }
    }

    /** Runs the main looper until the condition holds (the answer came back), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Scrolls the list to its end, as a finger does. */
    public static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        int total = list.getAdapter().getCount();
        scroll.onScroll(list, total - 5, 5, total);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lays the list out, so that its rows are there to tap. */
    public static void layOut(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }
}
