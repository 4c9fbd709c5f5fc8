package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.vip.adapter2.LimitUpDecipherAdapter;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherDataListView;

import server.StandInServer;

/** The limit-up review: the day's spread and the limit-ups by plate, most first. */
@RunWith(RobolectricTestRunner.class)
public class LimitUpDecipherActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File("stubs/server/data"), 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheLatestDaysLimitUpsByPlate() throws Exception {
        Activity activity = Robolectric.buildActivity(LimitUpDecipherActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains("Semiconductors"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            shown = StandInScreens.texts(activity.getWindow().getDecorView());
        }
        // the plates of the latest day (2025-12-15), the one with most limit-ups first, each with its change;
        // the day shown is that of its newest limit-up time on this device's clock
        String bars = shown.toString();
        assertTrue(bars, bars.contains("New Energy Vehicles, 2, 0.48%, Semiconductors, 1, -1.32%"));
        assertTrue(bars, !bars.contains("Artificial Intelligence"));
        // the list below: a plate's head, its limit-ups (earliest first), its foot
        LimitUpDecipherAdapter rows = ((LimitUpDecipherDataListView) activity.findViewById(R.id.limit_analysis_list_view)).getAdapter();
        assertTrue(StandInScreens.texts(rows.getView(1, null, null)).contains("BYD Company"));
        assertTrue(StandInScreens.texts(rows.getView(2, null, null)).contains("CATL"));
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(1765775400 * 1000L));
        assertTrue(bars, bars.contains(day));
    }
}
