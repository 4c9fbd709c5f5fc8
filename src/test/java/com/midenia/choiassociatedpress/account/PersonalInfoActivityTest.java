/*
 * Seeds the server's user record with a city, followed industry ids, an invest style and an amount
 * before logging in, then checks each row of the personal info screen against those values. The
 * sex chooser is then built as a separate activity, with the current sex as an extra. Its save
 * must update the server record and the session, and it must also reach the info screen that is
 * still open. The wait on the info screen's sex row is what checks that last step.
 */
package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.Gender;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.widget.PersonalInfoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Personal info shows the server's profile (catalog ids as titles); a changed sex is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private StandInServer server;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        user = server.store.find("users", "phone", "13800000001");
        // These are set before login and before the screen is built, so the profile the screen
        // loads carries them; "1,3" and "2" are ids that must come back as titles.
        user.put("city", "上海");
        user.put("attention_industry", "1,3");
        user.put("invest_style", "2");
        user.put("investment", "10万以下");
        StandIn.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    /**
     * Reads the value part of one PersonalInfoView row, found by its view id.
     */
    private static String row(PersonalInfoActivity a, int id) {
        return ((PersonalInfoView) a.findViewById(id)).getValue();
    }

    @Test
    public void showsTheProfileAndFollowsASexChange() {
        final PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Waits until the server's profile shows on screen; the remaining rows are asserted only
        // after the city row matches.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return "上海".equals(row(info, R.id.pi_city));
            }
        });
        assertEquals("Reader One", row(info, R.id.pi_nick_name));
        assertEquals("男", row(info, R.id.pi_sex));
        // Industry ids 1 and 3 appear as their two titles, joined by a comma in the seeded order.
        assertEquals("金融,消费", row(info, R.id.pi_follow));
        assertEquals("成长投资", row(info, R.id.pi_invest_style));
        assertEquals("10万以下", row(info, R.id.pi_invest_amount));

        Intent intent = new Intent().putExtra("bundle_sex", Gender.Male);
        ChooseSexActivity choose = Robolectric.buildActivity(ChooseSexActivity.class, intent).setup().get();
        choose.findViewById(R.id.sc_female).performClick();
        choose.findViewById(R.id.navbar_right_button).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return "女".equals(row(info, R.id.pi_sex));
            }
        });
        // The store keeps sex as the string "2" while the session returns the int 2; both result
        // from the female choice clicked above.
        assertEquals("2", user.getString("sex"));
        assertEquals(2, UserSession.getSex());
    }
}
