/*
 * Feeds raw answer bodies straight into a callback's parseBody and onResult, with no network, to
 * see where each outcome is routed. Recorder captures which hook ran: the server error's payload,
 * any other error result, and whether onFinish came. The static HttpConfig.interceptor gets the
 * first look at an error code, and tearDown resets it so it does not reach other tests.
 */
package com.midenia.choiassociatedpress.common.net.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.error.ResultState;
import com.midenia.choiassociatedpress.common.http.result.ListErrorResult;
import com.midenia.choiassociatedpress.common.net.HttpConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** How a callback turns the server's answer into onSuccess, a server error, or an unreadable answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class RequestCallbackTest {

    @After
    public void tearDown() {
        HttpConfig.interceptor = null;
    }

    private static class Recorder extends ResultCallback2<IdsResponse> {
        ResultPayload payload;
        BaseResult other;
        boolean finished;

        @Override
        public void onSuccess(IdsResponse data) {
        }

        @Override
        protected void onServerError(ResultPayload payload) {
            this.payload = payload;
            // Marks the payload handled, as a screen would after showing it.
            payload.setChecked(true);
        }

        @Override
        protected void onError(BaseResult result) {
            other = result;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void interceptorTakesItsCodesFirstAndLeavesOtherCodesToTheScreen() {
        // as ErrorCodeHandler does with the login error 10015
        HttpConfig.interceptor = (code, msg, ret) -> code == 10015;

        Recorder login = new Recorder();
        // The interceptor claims 10015: onServerError never sees it, the result is marked checked,
        // and onFinish still runs.
        ResultState state = login.parseBody("{\"errno\":10015,\"msg\":\"please log in\"}");
        login.onResult(state);
        assertNull(login.payload);
        assertTrue(((BaseResult) state).isChecked());
        assertTrue(login.finished);

        Recorder other = new Recorder();
        // 30001 is not claimed, so it reaches onServerError with errno and msg carried as code and
        // detail, and onError is not called.
        other.onResult(other.parseBody("{\"errno\":30001,\"msg\":\"sold out\"}"));
        assertEquals(30001, other.payload.code);
        assertEquals("sold out", other.payload.detail);
        assertNull(other.other);
        assertTrue(other.finished);
    }

    @Test
    public void listAnswersParseIntoListsAndUnreadableOnesReachOnFailure() {
        final ArrayList<IdsResponse> items = new ArrayList<>();
        final ListErrorResult[] failure = new ListErrorResult[1];
        ListCallback<IdsResponse> callback = new ListCallback<IdsResponse>() {
            @Override
            public void onSuccess(ArrayList<IdsResponse> list) {
                items.addAll(list);
            }

            @Override
            protected void onFailure(ListErrorResult error) {
                failure[0] = error;
                error.setChecked(true);
            }
        };

        // errno 0 with an array under data parses into two items, kept in order.
        callback.onResult(callback.parseBody("{\"errno\":0,\"data\":[{\"ids\":\"1\"},{\"ids\":\"2\"}]}"));
        assertEquals(2, items.size());
        assertEquals("2", items.get(1).ids);

        // An HTML body is not JSON. It is handed to onFailure with non-empty content.
        callback.onResult(callback.parseBody("<html>502</html>"));
        assertTrue(failure[0] != null);
        assertFalse(failure[0].content.isEmpty());
    }
}
