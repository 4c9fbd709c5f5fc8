/*
 * Checks that the city picker, opened with the user's current city as an extra, fills its list
 * with letter headers and city names from the StandInServer, marks the passed city as selected,
 * and on confirming writes the newly picked city into the server's user record before finishing.
 * Setup logs the seeded user in first, and teardown settles pending answers before stopping the
 * server and clearing the session.
 */
package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyCityActivityTest {
    private StandInServer server;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        user = server.store.find("users", "phone", "13800000001");
        StandIn.login(server, "13800000001");
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    @Test
    public void listsTheCitiesByLetterAndSavesThePickedOne() {
        Intent intent = new Intent().putExtra("bundle_city", "上海");
        final ModifyCityActivity city = Robolectric.buildActivity(ModifyCityActivity.class, intent).setup().get();
        final ListView list = (ListView) city.findViewById(R.id.lv);
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Position 0 holds a section header, and the item there equals the char 'A' rather than
        // the String "A".
        assertEquals('A', list.getAdapter().getItem(0));
        // Cities follow their letter's header, so the first B city sits one slot after the B
        // header: a header at 5 puts "北京" at 6.
        int beijing = city.cityAdapter.positionOfSection("B") + 1;
        assertEquals("北京", list.getAdapter().getItem(beijing));
        assertEquals("上海", city.cityAdapter.getSelected());

        // The click goes to the row view that the adapter builds, which is how a pick reaches the
        // adapter; the navbar right button then sends the save.
        list.getAdapter().getView(beijing, null, list).performClick();
        city.findViewById(R.id.navbar_right_button).performClick();
        // Waiting on isFinishing lets the main looper run the save's answer before the stored city
        // is read.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return city.isFinishing();
            }
        });
        assertEquals("北京", user.getString("city"));
        assertTrue(city.isFinishing());
    }
}
