/*
 * Runs SignedHttp against a local JDK HttpServer on a free port. The server records each request's
 * decoded query and raw body and answers with a fixed success JSON. setUp installs a signer that
 * adds uid=7. The tests expect the sign in the query to be the hex of the caller's fields plus
 * uid, sorted by key and joined as key=value&..., and expect the answer's data to reach the
 * callback. Requests complete off the test thread, so results are polled with StandIn.waitUntil.
 */
package com.midenia.choiassociatedpress.common.net;

import static org.junit.Assert.assertEquals;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.IdsResponse;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.net.util.ByteUtil;
import com.midenia.choiassociatedpress.common.net.util.HexEncoder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Signed requests: the signer's fields and the sign go out in the query, the answer comes back to the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class SignedHttpTest {

    private HttpServer server;
    /**
     * Filled by the server's handler with the last request's decoded query pairs.
     */
    private final Map<String, String> query = new HashMap<>();
    /**
     * The last request's body decoded as UTF-8. It is read back by the POST test.
     */
    private String body = "";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/v1/ids", exchange -> {
            // getRawQuery keeps percent encoding, which decode undoes value by value.
            query.putAll(decode(exchange.getRequestURI().getRawQuery()));
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Appends chunks until read returns -1, which ends the stream.
                for (int n; (n = is.read(buf)) > 0; ) {
                    in.write(buf, 0, n);
                }
            }
            body = in.toString("UTF-8");
            // ids is a JSON string inside data, so the callback sees the text "[3,5]".
            byte[] answer = "{\"errno\":0,\"msg\":\"\",\"data\":{\"ids\":\"[3,5]\",\"content\":\"c\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is sent before the body and must equal answer.length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // SignedHttp is initialised before the signer is set and before any request is made.
        SignedHttp.init();
        SignedHttp.setSigner(params -> params.put("uid", "7"));
    }

    @After
    public void tearDown() {
        // Resets the static signer so that it does not carry into other tests in the same JVM.
        SignedHttp.setSigner(null);
        server.stop(0);
    }

    /**
     * Splits "k=v&k=v" text. The limit of 2 keeps any later '=' inside the value, and each pair
     * must contain '='.
     */
    private static Map<String, String> decode(String text) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/v1/ids";
    }

    @Test
    public void signedGetSendsSortedSignAndHandsDataToOnSuccess() throws Exception {
        final IdsResponse[] received = new IdsResponse[1];
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        // The fields are put in b, a order, but the expected sign lists a first, so the signed
        // text is sorted by key.
        params.put("a", "1");
        SignedHttp.get(url(), params, new ResultCallback2<IdsResponse>() {
            @Override
            public void onSuccess(IdsResponse data) {
                received[0] = data;
            }
        });

        StandIn.waitUntil(() -> received[0] != null);
        assertEquals("[3,5]", received[0].ids);
        assertEquals("7", query.get("uid"));
        // Expected sign: hex of "a=1&b=2&uid=7", the caller's params plus the signer's uid, in key
        // order.
        assertEquals(HexEncoder.encode(ByteUtil.toBytes("a=1&b=2&uid=7")), query.get("sign"));
    }

    @Test
    public void signedPostSignsTheFormFieldsWithTheQuery() throws Exception {
        // A boxed Boolean, so null means the callback has not run yet.
        final Boolean[] done = new Boolean[1];
        Map<String, String> form = new HashMap<>();
        form.put("content", "hi");
        SignedHttp.post(url(), form, new ActionCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });

        StandIn.waitUntil(() -> done[0] != null);
        // The form field travels in the body, not in the query.
        assertEquals("hi", decode(body).get("content"));
        // The sign in the query still covers the body's field: "content=hi&uid=7".
        assertEquals(HexEncoder.encode(ByteUtil.toBytes("content=hi&uid=7")), query.get("sign"));
    }
}
