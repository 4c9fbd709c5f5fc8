package com.midenia.choiassociatedpress.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midenia.choiassociatedpress.common.net.callback.IdsResponse;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.net.util.ByteUtil;
import com.midenia.choiassociatedpress.common.net.util.HexEncoder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A signed GET: the signer's fields and the sign go out with the query, the answer's data comes back as a bean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignedHttpTest {

    private HttpServer server;

    @After
    public void tearDown() {
        SignedHttp.setSigner(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void signedGetSendsSortedSignAndHandsDataToOnSuccess() throws Exception {
        final Map<String, String> query = new HashMap<>();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/v1/ids", exchange -> {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] body = "{\"errno\":0,\"msg\":\"\",\"data\":{\"ids\":\"[3,5]\",\"content\":\"c\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        SignedHttp.init();
        SignedHttp.setSigner(params -> params.put("uid", "7"));
        final IdsResponse[] received = new IdsResponse[1];
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        SignedHttp.get("http://localhost:" + server.getAddress().getPort() + "/v1/ids", params,
                new ResultCallback2<IdsResponse>() {
                    @Override
                    public void onSuccess(IdsResponse data) {
                        received[0] = data;
                    }
                });

        long end = System.currentTimeMillis() + 10000;
        while (received[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(received[0]);
        assertEquals("[3,5]", received[0].ids);
        assertEquals("7", query.get("uid"));
        assertEquals(HexEncoder.encode(ByteUtil.toBytes("a=1&b=2&uid=7")), query.get("sign"));
    }
}
