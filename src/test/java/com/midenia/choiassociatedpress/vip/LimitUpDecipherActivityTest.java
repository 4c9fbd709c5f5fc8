package com.midenia.choiassociatedpress.vip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.vip.adapter2.LimitUpDecipherAdapter;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherDataListView;

import server.StandInServer;

/** The limit-up review: the day's spread and the limit-ups by plate, most first. */
@RunWith(RobolectricTestRunner.class)
public class LimitUpDecipherActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheLatestDaysLimitUpsByPlate() throws Exception {
        Activity activity = Robolectric.buildActivity(LimitUpDecipherActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        StandIn.waitFor(() -> StandInScreens.texts(screen).contains("Semiconductors"));
        // the plates of the latest day (2025-12-15), the one with most limit-ups first, each bar its count over its name and change;
        // the day shown is that of its newest limit-up time on this device's clock
        String bars = StandInScreens.texts(screen).toString();
        assertTrue(bars, bars.contains("2, New Energy Vehicles, 0.48%, 1, Semiconductors, -1.32%"));
        assertTrue(bars, !bars.contains("Artificial Intelligence"));
        // the list below: a plate's head, its limit-ups (earliest first), its foot
        LimitUpDecipherAdapter rows = ((LimitUpDecipherDataListView) activity.findViewById(R.id.limit_analysis_list_view)).getAdapter();
        assertTrue(StandInScreens.texts(rows.getView(1, null, null)).contains("BYD Company"));
        assertTrue(StandInScreens.texts(rows.getView(2, null, null)).contains("CATL"));
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date(1765775400 * 1000L));
        assertTrue(bars, bars.contains(day));
    }
}
