/*
 * Stand-in (not the app): a local replacement for the app's servers (AppConfig's hosts under
 * newsapp.example / newswire.example), which can't be had here. An HTTPS server (the JDK's
 * HttpsServer) on 127.0.0.1 that answers the paths of the app's *Api classes from a Store loaded
 * from a data folder (see Routes and the README). The app reaches it with no change to its hosts,
 * through host-side JVM settings: -Djdk.net.hosts.file (target/standin/hosts) and
 * -Djavax.net.ssl.trustStore (target/standin/trust.p12); the build makes both.
 *
 * Run alone: java -cp <test class path> server.StandInServer <data folder> [port]
 * In a test: StandInServer.start(dataFolder, 443) ... stop().
 * Every answer is {"errno": 0, "msg": "", "time": seconds, "data": ...} (a Routes.TopLevel answer puts its
 * fields in place of "data"); errors carry errno != 0.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public final Store store;
    private final Routes routes;
    private final HttpsServer server;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);

    private StandInServer(Store store, int port) throws Exception {
        this.store = store;
        this.routes = new Routes(store);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(workers);
    }

    public static StandInServer start(File dataDir, int port) throws Exception {
        // only one process can hold the port: wait (up to a minute) for another run's server to go
        for (int i = 0; ; i++) {
            try {
                StandInServer s = new StandInServer(new Store(dataDir), port);
                s.server.start();
                return s;
            } catch (java.net.BindException e) {
                if (i >= 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(data, port);
        System.out.println("stand-in server on https://127.0.0.1:" + port + " with data from " + data);
    }

    /**
     * The certificate that the build makes (target/standin/server.p12). Inside a Robolectric JVM
     * Conscrypt is a provider and the JDK's own TLS fails its first handshake: use Conscrypt there
     * (a server in its own JVM, with no Robolectric on its class path, uses the JDK's TLS).
     */
    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = inRobolectric()
                ? SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.Conscrypt")
                        .getMethod("newProvider").invoke(null))
                : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Robolectric registers Conscrypt (maybe only later, when a test starts): take it from the start. */
    private static boolean inRobolectric() {
        if (Security.getProvider("Conscrypt") != null) {
            return true;
        }
        try {
            Class.forName("org.robolectric.RuntimeEnvironment");
            Class.forName("org.conscrypt.Conscrypt");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Object body;
        try {
            Request r = Request.read(exchange);
            try {
                Object data = routes.handle(r);
                body = envelope(0, "", data);
                if (data instanceof Routes.TopLevel) {
                    ((JSONObject) body).remove("data");
                    ((JSONObject) body).putAll((JSONObject) data);
                }
            } catch (ApiError e) {
                body = envelope(e.errno, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = envelope(ApiError.BAD_REQUEST, "bad request: " + e, null);
            }
            System.out.println("stand-in: " + r.method + " " + r.host + r.path + " " + r.params.keySet()
                    + " -> " + (((JSONObject) body).containsKey("errno") ? "errno " + ((JSONObject) body).get("errno")
                    : "code " + ((JSONObject) body).get("code")));
        } catch (RuntimeException e) {
            body = envelope(ApiError.BAD_REQUEST, "bad request: " + e, null);
        }
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(((JSONObject) body).getIntValue("errno") == ApiError.NO_FILE ? 404 : 200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static JSONObject envelope(int errno, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("errno", errno);
        o.put("msg", msg);
        o.put("time", System.currentTimeMillis() / 1000);
        o.put("data", data);
        return o;
    }

    /** A request: its query and form (or JSON body) fields merged, the path split for its ids. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final List<String> pathArgs = new ArrayList<>();
        public String body = "";

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            r.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            String type = String.valueOf(r.headers.get("content-type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(r.body, r.params);
            } else if (type.startsWith("application/json") && r.body.trim().startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(r.body).entrySet()) {
                    r.params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(r.body, type, r.params);
            }
            return r;
        }

        private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** The text fields of a multipart body (file parts are kept by name with their file name). */
        private static void parseMultipart(String body, String type, Map<String, String> into) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = "--" + type.substring(b + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String value = file.find() ? file.group(1) : part.substring(head + 4).replaceAll("\r\n$", "");
                into.put(name.group(1), value);
            }
        }

        /** The first of the named parameters that is present (the app spells some keys several ways). */
        public String param(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "missing " + name);
            }
            return v;
        }

        public String token() {
            String t = params.get("token");
            return t != null && !t.isEmpty() ? t : headers.get("token");
        }
    }
}
