/*
 * Robolectric tests of SettingsActivity, with a StandInServer started and UserSession cleared
 * around each test. The first sets doNotDisturbAtNight to 0 on uid 1001's push_topics record, logs
 * in, taps the night switch and waits for that record to read 1. It then checks that the switch
 * stays on and the news topic is kept. The second measures the contrast of one row label against
 * white.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** The night do-not-disturb switch is kept on the push server; the row labels read well in the white skin. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    @Test
    public void theNightSwitchStaysOnAndThePushServerKeepsIt() {
        final JSONObject row = server.store.find("push_topics", "uid", "1001");
        // The flag is set to 0 before login and before the screen starts, so the switch begins off
        // and the tap turns it on.
        row.put("doNotDisturbAtNight", 0);
        StandIn.login(server, "13800000001");
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        StandIn.settle();
        // Checks that the push setting entry is visible for this logged-in user.
        assertTrue(settings.findViewById(R.id.pi_push_setting).getVisibility() == View.VISIBLE);

        final SwitchButton night = (SwitchButton) settings.findViewById(R.id.switch_yejianmiandarao);
        night.findViewById(R.id.switch_layout).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return row.getIntValue("doNotDisturbAtNight") == 1;
            }
        });
        // Settling again after the stored value changes lets any reply handling that could flip
        // the switch back run before the check.
        StandIn.settle();
        assertTrue(night.getSwitchStatues());
        // Changing the night flag must leave the topic list, news included, as it was.
        assertTrue(row.getJSONArray("topics").contains("news"));
    }

    @Test
    public void theRowLabelsAreReadableInTheWhiteSkin() {
        // the white skin is where the app starts
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        TextView label = (TextView) settings.get().findViewById(R.id.pi_about_us).findViewById(R.id.tv_key);
        // 4.5 is the usual minimum contrast ratio for normal-size text; a lower ratio means the
        // label is hard to read on a white background.
        assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), Color.WHITE) >= 4.5);
        // The controller is torn down inside the test because this class's tearDown only handles
        // the server and the session.
        settings.pause().stop().destroy();
    }
}
