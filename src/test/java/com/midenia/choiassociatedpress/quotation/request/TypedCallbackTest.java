/*
 * Feeds two raw response bodies through parseBody and then onResult on a TypedCallback subclass,
 * and checks what reaches its hooks. In the first body the payload is escaped JSON text nested
 * under data.foo, and it must become a StockListBean. The second body has an empty data object, so
 * onSuccess must not run, yet onFinish must still run once.
 */
package com.midenia.choiassociatedpress.quotation.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.quotation.bean.StockListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A quote query's answer: the payload under data.foo is read into the callback's type; no payload is an error. */
@RunWith(RobolectricTestRunner.class)
public class TypedCallbackTest {

    /**
     * Keeps the last bean delivered and counts onFinish calls, so one object shows both whether
     * success fired and how often finishing happened.
     */
    static class Quotes extends TypedCallback<StockListBean> {
        StockListBean got;
        int finished;

        @Override
        public void onSuccess(@NonNull StockListBean message) {
            got = message;
        }

        @Override
        public void onFinish() {
            finished++;
        }
    }

    @Test
    public void payloadReachesOnSuccessAndAMissingOneOnlyFinishes() {
        Quotes ok = new Quotes();
        // The foo value is a JSON string rather than an object, so reaching q and a means it was
        // parsed a second time, into the bean's list.
        ok.onResult(ok.parseBody("{\"code\":0,\"data\":{\"foo\":\"{\\\"list\\\":[{\\\"q\\\":\\\"why\\\","
                + "\\\"a\\\":\\\"because\\\"}]}\"}}"));
        assertEquals("why", ok.got.list.get(0).q);
        assertEquals("because", ok.got.list.get(0).a);
        assertEquals(1, ok.finished);

        Quotes empty = new Quotes();
        empty.onResult(empty.parseBody("{\"code\":0,\"data\":{}}"));
        assertNull(empty.got);
        assertEquals(1, empty.finished);
    }
}
