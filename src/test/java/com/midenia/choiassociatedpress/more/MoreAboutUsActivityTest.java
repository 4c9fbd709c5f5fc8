/*
 * Robolectric test that opens the about-us screen against a StandInServer, which is started before
 * the test and stopped after it. It waits until the introduction text arrives, then checks the
 * introduction, the web address text and the contact rows that the screen builds from the server's
 * reply.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAboutUsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
    }

    @Test
    public void showsTheServersIntroductionAndContacts() {
        MoreAboutUsActivity about = Robolectric.buildActivity(MoreAboutUsActivity.class).setup().get();
        final TextView intro = (TextView) about.findViewById(R.id.aboutus_textview_content);
        // The introduction is filled in after the request returns, so the test waits for non-empty
        // text instead of asserting on the initially empty view.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return intro.getText().length() > 0;
            }
        });
        assertEquals("A news and market-data app.", intro.getText().toString());
        assertEquals("https://www.newsapp.example",
                ((TextView) about.findViewById(R.id.aboutus_textview_web)).getText().toString());
        LinearLayout contacts = (LinearLayout) about.findViewById(R.id.aboutus_layout_contact);
        // The contact layout holds two children, and the second one, at index 1, is checked as the
        // email line.
        assertEquals(2, contacts.getChildCount());
        assertEquals("Email: help@newsapp.example", ((TextView) contacts.getChildAt(1)).getText().toString());
    }
}
