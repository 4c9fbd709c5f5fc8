/*
 * Registers the test on the default greenrobot EventBus so onEvent captures any IntPair that
 * WXPayEntryActivity posts, then feeds the activity payment responses with chosen error codes. A
 * code of -2 must post nothing and a code of 0 must post the pair (-1, 1); the activity must
 * finish in both cases. Registering and unregistering around each test keeps the subscriber from
 * outliving it.
 */
package com.midenia.choiassociatedpress.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midenia.choiassociatedpress.common.model.IntPair;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Last pair received; it stays null until something is posted.
     */
    private IntPair posted;

    public void onEvent(IntPair pair) {
        posted = pair;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static PayResp result(int code) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        return resp;
    }

    @Test
    public void paySuccessIsPostedAndCancelIsNot() {
        // The cancel runs first, while posted is still null; run after the success, it could not
        // show that nothing was posted.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        cancelled.onResp(result(-2));
        assertNull(posted);
        assertTrue(cancelled.isFinishing());

        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        paid.onResp(result(0));
        assertEquals(-1, posted.first);
        assertEquals(1, posted.second);
        assertTrue(paid.isFinishing());
    }
}
