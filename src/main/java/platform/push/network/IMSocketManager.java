/*
 * Keeps one long-lived push connection to a message server and carries requests and replies over
 * it. reqMsgServerAddrs asks an HTTP endpoint for the server address, and the reply is posted on
 * EventBus. onEventMainThread receives it on the main thread and starts a SocketThread in
 * connectMsgServer. Once connected, a signed ConnectRequest logs in. Outgoing requests are wrapped
 * in a Msg envelope numbered by mid, and incoming packets are matched back to their Packetlistener
 * by that mid or handed to PacketDispatcher. Every state change goes through triggerEvent, which
 * records socketStatus and posts it as a sticky event.
 */
package platform.push.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import okio.ByteString;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.squareup.wire.Message;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;

import platform.push.InfoProvider;
import platform.push.entity.LongLinkConnectObject;
import platform.push.entity.LongLinkObject;
import platform.push.event.LoginEvent;
import platform.push.event.SocketEvent;
import platform.push.network.callback.ListenerQueue;
import platform.push.network.callback.Packetlistener;
import platform.push.network.data.DataBuffer;
import platform.push.network.data.DefaultHeader;
import platform.push.network.data.Header;
import platform.push.network.data.ProtoMapper;
import platform.push.protobuf.im.Msg;
import platform.push.protobuf.im.connect.ConnectRequest;
import platform.push.protobuf.im.connect.ConnectResponse;
import com.midenia.security.Md5Util;
import platform.push.util.Logger;
import platform.push.util.SequenceNumberMaker;

public class IMSocketManager extends IMManager {

    /**
     * The only socket thread; null when disconnected. connectMsgServer closes any earlier thread
     * before replacing it.
     */
    private SocketThread msgServerThread;
    Logger logger = Logger.getLogger(IMSocketManager.class);
    /**
     * Built lazily on the first reqMsgServerAddrs call and reused after that.
     */
    OkHttpClient client;
    private static IMSocketManager inst = new IMSocketManager();
    /**
     * Holds a pending Packetlistener for each request mid until its reply arrives or the send
     * fails.
     */
    private ListenerQueue listenerQueue = ListenerQueue.instance();

    public static IMSocketManager instance() {
        return inst;
    }

    public IMSocketManager() {
        // The guard keeps the same instance from registering with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        logger.d("login#creating IMSocketManager");
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LongLinkConnectEvent event) {
        // Runs on the main thread after a successful address lookup, which is where the socket
        // thread gets created.
        connectMsgServer(event.object);
    }

    @Override
    public void doOnStart() {
        socketStatus = SocketEvent.NONE;
    }

    // 自定义断线重连
    public void reconnectMsg() {
        // Locks on the class so that two reconnects cannot interleave their teardown and new
        // lookup.
        synchronized (IMSocketManager.class) {
            disconnectMsgServer();
            reqMsgServerAddrs();
        }
    }

    public void disconnectMsgServer() {
        // Pending listeners are cleared even when there is no thread to close.
        listenerQueue.onDestory();
        logger.i("login#disconnectMsgServer");
        if (msgServerThread != null) {
            msgServerThread.close();
            msgServerThread = null;
            logger.i("login#do real disconnectMsgServer ok");
        }
    }

    public boolean isSocketConnect() {
        // Also false between disconnectMsgServer and the next connectMsgServer, when the thread is
        // null.
        return msgServerThread != null && !msgServerThread.isClose();
    }

    public void onMsgServerConnected() {
        logger.i("login#onMsgServerConnected");
        // The listener queue is restarted before the login request is sent, so that request's
        // listener can be tracked.
        listenerQueue.onStart();
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
        sendMsgServerLoginConnect();
    }

    /**
     * Reads conn_id and token from currentMsgAddress, so it must only run after connectMsgServer
     * has stored the address. The MD5 sign is computed over exactly these two fields.
     */
    private void sendMsgServerLoginConnect() {
        logger.d("sendConnect, connid:%s", currentMsgAddress.conn_id);

        Map<String, String> data = new HashMap<String, String>();
        data.put("conn_id", currentMsgAddress.conn_id);
        data.put("token", currentMsgAddress.token);
        String sign = Md5Util.calculateSign(data);

        sendRequest(
                new ConnectRequest.Builder().conn_id(currentMsgAddress.conn_id).token(currentMsgAddress.token)
                        .sign(sign).build(), new Packetlistener(5000L) {

                    @Override
                    public void onSuccess(Object response) {
                        ConnectResponse res = (ConnectResponse) response;
                        logger.d("sendMsgServerLoginConnect#received response:%d", res.err_code.getValue());
                        // Any nonzero err_code counts as failure and is reported with the same
                        // event as a failed address lookup, as are onFaild and onTimeout below.
                        if (res.err_code.getValue() != 0) {
                            triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
                            return;
                        }
                        EventBus.getDefault().post(LoginEvent.LOGIN_OK);
                    }

                    @Override
                    public void onFaild() {
                        logger.d("sendMsgServerLoginConnect#received faild");
                        triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
                    }

                    @Override
                    public void onTimeout() {
                        logger.d("sendMsgServerLoginConnect#received timeout");
                        triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
                    }
                });
    }

    public void onMsgServerDisconn() {
        logger.w("login#onMsgServerDisconn");
        // Both handlers tear down the thread and listeners; they differ only in the event they
        // post: MSG_SERVER_DISCONNECTED here, CONNECT_MSG_SERVER_FAILED below.
        disconnectMsgServer();
        triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED);
    }

    public void onMsgServerLost() {
        logger.w("login#onMsgServerLost");
        disconnectMsgServer();
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_FAILED);

    }

    /**
     * Set by connectMsgServer and cleared by reset; sendMsgServerLoginConnect dereferences it.
     */
    private LongLinkConnectObject currentMsgAddress = null;

    private SocketEvent socketStatus = SocketEvent.NONE;

    public void onConnectMsgServerFail() {
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_FAILED);
    }

    public SocketEvent getSocketStatus() {
        return socketStatus;
    }

    public void setSocketStatus(SocketEvent socketStatus) {
        this.socketStatus = socketStatus;
    }

    public void triggerEvent(SocketEvent event) {
        setSocketStatus(event);
        // Posted sticky, so a subscriber that registers later still gets the latest socket state.
        EventBus.getDefault().postSticky(event);
    }

    @Override
    public void reset() {
        // Also clears the stored address, so a login cannot run again until a new address has been
        // fetched.
        disconnectMsgServer();
        socketStatus = SocketEvent.NONE;
        currentMsgAddress = null;
    }

    public void sendRequest(Message request) {
        // Sends with no listener, so any reply to this mid goes to PacketDispatcher as if it were
        // a push.
        sendRequest(request, null);
    }

    public void sendRequest(Message request, Packetlistener listener) {
        // Stays 0 if building the envelope throws before mid is set; the catch then pops mid 0.
        long mid = 0;
        try {
            Header header = new DefaultHeader();
            Msg out = new Msg.Builder().mid(SequenceNumberMaker.getInstance().make())
                    .name(ProtoMapper.getProtoName(request)).content(ByteString.of(request.encode())).build();
            // The header records the encoded size of the whole envelope, not only the inner
            // request.
            header.length = Msg.ADAPTER.encodedSize(out);
            mid = out.mid;
            // The listener is queued before sending, so a fast reply can still find it by mid.
            listenerQueue.push(mid, listener);
            msgServerThread.sendRequest(out, header);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFaild();
            }
            listenerQueue.pop(mid);
            logger.e("#sendRequest#channel is close!");
            onMsgServerLost();
        }
    }

    public void packetDispatch(ChannelBuffer packet) {

        DataBuffer buffer = new DataBuffer(packet);
        // The decoded header is not kept; the Msg is then read from the DataBuffer's underlying
        // ChannelBuffer.
        new Header().decode(buffer);

        ChannelBufferInputStream is = new ChannelBufferInputStream(buffer.getOrignalBuffer());
        Msg outMsg = null;
        try {
            outMsg = Msg.ADAPTER.decode(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A decode IOException leaves outMsg null, so the packet is only logged and dropped.
        if (outMsg == null) {
            logger.e("packet#outMsg parse null, data lenth:%d", buffer.readableBytes());
        } else {
            long mid = outMsg.mid;
            String name = outMsg.name;
            ByteString content = outMsg.content;
            logger.d("dispatch packet, id:%d, name:%s", mid, name);
            // ProtoMapper turns the envelope's name and content bytes back into a typed message;
            // an unknown name yields null here.
            Message inMsg = ProtoMapper.getProtoLite(name, content);

            if (inMsg == null) {
                logger.e("packet#inMsg null");
            } else {
                // pop also removes the entry, so each listener gets at most one reply through this
                // path.
                Packetlistener listener = listenerQueue.pop(mid);
                if (listener != null) {
                    logger.d("packet#get package listener:%d", mid);
                    listener.onSuccess(inMsg);
                } else {
                    // receive the actively pushed msg.
                    PacketDispatcher.packetDispatch(inMsg);

                }
            }
        }

    }

    public void reqMsgServerAddrs() {
        logger.d("socket#reqMsgServerAddrs.");
        // 请求消息服务地址
        setSocketStatus(SocketEvent.REQING_MSG_SERVER_ADDRS);
        // Read and write timeouts are each 10 seconds.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
        }
        // With no provider or an empty cuid the method returns without posting any event, leaving
        // the status at REQING_MSG_SERVER_ADDRS.
        if (InfoProvider.provider != null) {
            if (TextUtils.isEmpty(InfoProvider.provider.getCuid())) {
                return;
            }
        } else {
            return;
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("cuid", InfoProvider.provider.getCuid());

        // The sign covers only cuid, and both go into the query string of a plain http GET built
        // from the provider's host, port and path.
        String sign = Md5Util.calculateSign(data);

        HttpUrl url = new HttpUrl.Builder()
                .scheme("http")
                .host(InfoProvider.provider.getHost())
                .port(InfoProvider.provider.getPort())
                .addPathSegments(InfoProvider.provider.getPath())
                .addQueryParameter("cuid", InfoProvider.provider.getCuid())
                .addQueryParameter("sign", sign)
                .build();
        logger.i(url.toString());
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Callbacks run on OkHttp's thread, which is why success is handed back through EventBus
        // rather than connecting here.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String bodyString = "";
                    try {
                        bodyString = response.body().string();
                        logger.i(bodyString);
                    } catch (IOException e) {
                        logger.e(e.getLocalizedMessage());
                    }
                    // An unsuccessful HTTP status, an empty body or a JSON parse failure all fall
                    // through to the failure event after the if.
                    if (!TextUtils.isEmpty(bodyString)) {
                        LongLinkObject addrOb = null;
                        try {
                            addrOb = JSONObject.parseObject(bodyString, LongLinkObject.class);
                            logger.i(addrOb.toString());
                        } catch (JSONException e) {
                            logger.e(e.getLocalizedMessage());
                        }
                        if (addrOb != null) {
                            // A plain post, not sticky; only the onEventMainThread subscriber
                            // registered in the constructor acts on it.
                            EventBus.getDefault().post(new LongLinkConnectEvent(addrOb.data));
                            return;
                        }
                    }
                }

                triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
            }
        });

    }

    /**
     * Inner class whose instances carry the address from the HTTP callback to the main-thread
     * handler.
     */
    class LongLinkConnectEvent {
        public LongLinkConnectObject object;

        public LongLinkConnectEvent(LongLinkConnectObject obj) {
            object = obj;

        }

    }

    private void connectMsgServer(LongLinkConnectObject msgAddress) {
        // Stores the address first, because sendMsgServerLoginConnect reads it after the socket
        // connects.
        setSocketStatus(SocketEvent.CONNECTING_MSG_SERVER);
        currentMsgAddress = msgAddress;
        String ip = msgAddress.ip;
        int port = msgAddress.port;
        logger.i("login#connectMsgServer -> (%s:%d)", ip, port);
        if (msgServerThread != null) {
            msgServerThread.close();
            msgServerThread = null;
        }

        // MsgServerHandler receives this connection's socket events.
        msgServerThread = new SocketThread(msgAddress, new MsgServerHandler());
        msgServerThread.start();
    }
}
