/*
 * Stand-in (not the app): the push servers that the push library (platform.push: SvenPush,
 * IMService, IMSocketManager) talks to, which can't be had here. Two servers on this machine's
 * loopback address:
 * - the address service (plain HTTP, port -Dpush.port, 8090): GET /{path}?cuid=..&sign=.. (sign =
 *   Md5Util.calculateSign of the cuid) answers {"code": 0, "msg": "", "data": {ip, port,
 *   conn_id, token}}, the message server with a new conn_id and token; a wrong sign answers 403.
 * - the message server (on the port answered there) speaks the library's packets: a Header
 *   (version byte, magic, body length), then a Msg. "connect" with an issued conn_id and token and
 *   their sign is answered ConnectResponse OK (else INVALID_CONNECTION, and the connection is
 *   closed); "hi" of a logged-in connection is answered with a HiResponse.
 * Each line typed on its console pushes a ROLL_NEWS telegraph to every logged-in connection: the
 * telegraph of the data folder's telegraphs.json with that id, or on an empty line the newest one.
 *
 * Run: mvn -q test-compile exec:exec@pushserver [-Dpush.port=8090] [-Dlaunch.data=DIR]
 *      (java -cp <runtime class path> pushserver.PushStandIn <data folder>)
 */
package pushserver;

import com.alibaba.fastjson.JSONObject;
import com.squareup.wire.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.midenia.security.Md5Util;

import okio.ByteString;

import platform.push.network.data.DefaultHeader;
import platform.push.network.data.Header;
import platform.push.network.data.ProtoMapper;
import platform.push.protobuf.im.ErrCode;
import platform.push.protobuf.im.Msg;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.protobuf.im.common.NotifyMessage;
import platform.push.protobuf.im.common.RollNewsMessage;
import platform.push.protobuf.im.connect.ConnectRequest;
import platform.push.protobuf.im.connect.ConnectResponse;
import platform.push.protobuf.im.connect.HiResponse;
import platform.push.protobuf.im.connect.NotifyMessageRequest;
import server.Store;

public class PushStandIn {

    private final Store store;
    private final InetAddress host = InetAddress.getLoopbackAddress();
    private final ServerSocket messages;
    /** conn_id -> token, issued by the address service and taken by a connect */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final Set<Connection> loggedIn = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private PushStandIn(Store store, int port) throws IOException {
        this.store = store;
        messages = new ServerSocket(0, 50, host);
        HttpServer addresses = HttpServer.create(new InetSocketAddress(host, port), 50);
        addresses.createContext("/", this::address);
        addresses.start();
        Thread accept = new Thread(this::accept, "push-accept");
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = Integer.getInteger("push.port", 8090);
        PushStandIn s = new PushStandIn(new Store(data), port);
        System.out.println("push stand-in: addresses on http://" + s.host.getHostAddress() + ":" + port
                + ", messages on port " + s.messages.getLocalPort() + ", telegraphs from " + data);
        System.out.println("type a telegraph id (empty: the newest) to push it");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            s.push(line.trim());
        }
    }

    private void address(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String cuid = query.get("cuid");
        JSONObject body = new JSONObject();
        int status = 200;
        if (cuid == null || cuid.isEmpty()
                || !Md5Util.calculateSign(Collections.singletonMap("cuid", cuid)).equals(query.get("sign"))) {
            status = 403;
            body.put("code", 403);
            body.put("msg", "wrong sign");
        } else {
            JSONObject data = new JSONObject();
            data.put("ip", host.getHostAddress());
            data.put("port", messages.getLocalPort());
            data.put("conn_id", Long.toHexString(random.nextLong()));
            data.put("token", Long.toHexString(random.nextLong()));
            issued.put(data.getString("conn_id"), data.getString("token"));
            body.put("code", 0);
            body.put("msg", "");
            body.put("data", data);
        }
        System.out.println("address request " + exchange.getRequestURI().getPath() + " of cuid " + cuid + ": " + status);
        byte[] out = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = messages.accept();
                new Thread(() -> serve(new Connection(socket)), "push-connection").start();
            } catch (IOException e) {
                System.out.println("message server stopped: " + e.getMessage());
                return;
            }
        }
    }

    private void serve(Connection c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                in.readByte();
                if (in.readInt() != Header.MAGIC_NUM) {
                    throw new IOException("not a packet (magic number)");
                }
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Msg msg = Msg.ADAPTER.decode(body);
                if (ProtoMapper.PROTO_CONNECT.equals(msg.name)) {
                    ConnectRequest r = ConnectRequest.ADAPTER.decode(msg.content);
                    Map<String, String> signed = new HashMap<>();
                    signed.put("conn_id", r.conn_id);
                    signed.put("token", r.token);
                    boolean ok = r.token != null && r.token.equals(issued.remove(r.conn_id))
                            && Md5Util.calculateSign(signed).equals(r.sign);
                    c.send(msg.mid, ProtoMapper.PROTO_CONNECT, new ConnectResponse(ok ? ErrCode.OK : ErrCode.INVALID_CONNECTION));
                    System.out.println("connect of " + r.conn_id + ": " + (ok ? "logged in" : "refused"));
                    if (!ok) {
                        break;
                    }
                    c.id = r.conn_id;
                    loggedIn.add(c);
                } else if (ProtoMapper.PROTO_HI.equals(msg.name) && c.id != null) {
                    c.send(msg.mid, ProtoMapper.PROTO_HI, new HiResponse("hi"));
                    System.out.println("heartbeat of " + c.id + " answered");
                } else {
                    System.out.println("packet '" + msg.name + "' ignored");
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            loggedIn.remove(c);
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
            System.out.println("connection " + c.id + " closed");
        }
    }

    private void push(String line) {
        JSONObject telegraph = null;
        for (JSONObject t : store.table("telegraphs")) {
            if (line.isEmpty() ? telegraph == null || t.getLongValue("ctime") > telegraph.getLongValue("ctime")
                    : line.equals(t.getString("id"))) {
                telegraph = t;
            }
        }
        if (telegraph == null) {
            System.out.println("no telegraph " + line + " in telegraphs.json");
            return;
        }
        RollNewsMessage news = new RollNewsMessage(telegraph.getIntValue("id"), telegraph.getIntValue("ctime"));
        NotifyMessageRequest request = new NotifyMessageRequest(
                new NotifyMessage(ChannelType.ROLL_NEWS, ByteString.of(RollNewsMessage.ADAPTER.encode(news))));
        int sent = 0;
        for (Connection c : loggedIn) {
            try {
                c.send(0L, ProtoMapper.PROTO_NOTIFY_MSG, request);
                sent++;
            } catch (IOException e) {
                System.out.println("push to " + c.id + " failed: " + e.getMessage());
            }
        }
        System.out.println("pushed telegraph " + news.id + " \"" + telegraph.getString("title") + "\" to "
                + sent + " connection(s)");
    }

    /** A client of the message server; id is its conn_id once logged in. */
    private static class Connection {
        final Socket socket;
        volatile String id;

        Connection(Socket socket) {
            this.socket = socket;
        }

        /** A packet as the library frames it: its Header (DefaultHeader), then the Msg. */
        synchronized void send(long mid, String name, Message<?, ?> content) throws IOException {
            Msg msg = new Msg(mid, name, ByteString.of(content.encode()));
            Header header = new DefaultHeader();
            header.length = Msg.ADAPTER.encodedSize(msg);
            OutputStream out = socket.getOutputStream();
            out.write(header.encode().array());
            out.write(Msg.ADAPTER.encode(msg));
            out.flush();
        }
    }
}
