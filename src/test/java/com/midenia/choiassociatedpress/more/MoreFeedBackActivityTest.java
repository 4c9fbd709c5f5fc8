/*
 * Robolectric test that opens the feedback screen with a StandInServer running, clicks the
 * wechat_layout row, and reads the system clipboard to check the account text the click copied.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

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
public class MoreFeedBackActivityTest {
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
    public void tappingWeChatCopiesTheAccount() {
        MoreFeedBackActivity feedback = Robolectric.buildActivity(MoreFeedBackActivity.class).setup().get();
        // The click alone is expected to do the copy; no dialog or message is involved in the
        // check.
        feedback.findViewById(R.id.wechat_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip is read without a null check, so the test fails with a
        // NullPointerException if nothing was copied.
        assertEquals("news_help", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
