/*
 * Drives IMSocketManager against a loopback ServerSocket that speaks its framing: a byte, a magic
 * int, a length int and a protobuf Msg body. Each test registers itself on the default EventBus
 * and waits on latches released by the onEvent handlers, while a server thread reads the connect
 * request and writes answers. The first test expects a login and then a roll-news push.
 * connectToServerAnswering answers one connect with a chosen error code and can split that answer
 * into two writes. tearDown unregisters and resets the manager singleton after every test.
 */
package platform.push.network;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import platform.push.entity.LongLinkConnectObject;
import platform.push.event.LoginEvent;
import platform.push.event.MsgEvent;
import platform.push.event.SocketEvent;
import platform.push.network.data.Header;
import platform.push.protobuf.im.ErrCode;
import platform.push.protobuf.im.Msg;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.protobuf.im.common.NotifyMessage;
import platform.push.protobuf.im.common.RollNewsMessage;
import platform.push.protobuf.im.connect.ConnectRequest;
import platform.push.protobuf.im.connect.ConnectResponse;
import platform.push.protobuf.im.connect.NotifyMessageRequest;

/** The long link logs in with its connect request, and a pushed roll-news message reaches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class IMSocketManagerTest {

    /**
     * Each latch starts at 1 and is released by one handler, so await reports whether that event
     * arrived within the timeout.
     */
    private final CountDownLatch loggedIn = new CountDownLatch(1);
    private final CountDownLatch pushed = new CountDownLatch(1);
    private final CountDownLatch failed = new CountDownLatch(1);
    /**
     * These are written on the server thread or the event thread and read on the test thread,
     * hence volatile.
     */
    private volatile ConnectRequest received;
    private volatile RollNewsMessage news;

    /**
     * EventBus finds handlers by the name onEvent and by parameter type, so these three must keep
     * that name.
     */
    public void onEvent(LoginEvent event) {
        loggedIn.countDown();
    }

    public void onEvent(MsgEvent event) {
        // Only a roll-news push is sent, so the message is cast directly.
        news = (RollNewsMessage) event.msg;
        pushed.countDown();
    }

    public void onEvent(SocketEvent event) {
        // Of the socket events, only the failed address request counts; the error-answer test
        // waits for it.
        if (event == SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED) {
            failed.countDown();
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The manager is a singleton, so reset keeps one test's connection from carrying into the
        // next.
        IMSocketManager.instance().reset();
    }

    private static Msg readFrame(DataInputStream in) throws Exception {
        // The leading byte is read and ignored.
        in.readByte();
        assertEquals(Header.MAGIC_NUM, in.readInt());
        // The length prefix sizes the body, and readFully then waits for all of it.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return Msg.ADAPTER.decode(body);
    }

    private static void writeFrame(DataOutputStream out, Msg msg) throws Exception {
        byte[] body = Msg.ADAPTER.encode(msg);
        // The whole frame is built in memory and written at once, so the client gets it in one
        // write.
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(frame);
        // The header is 1 byte, a 4-byte magic and a 4-byte length, nine bytes before the body;
        // DataOutputStream writes the ints big-endian.
        data.writeByte(0);
        data.writeInt(Header.MAGIC_NUM);
        data.writeInt(body.length);
        data.write(body);
        out.write(frame.toByteArray());
        out.flush();
    }

    @Test
    public void connectsLogsInAndReceivesPushedNews() throws Exception {
        EventBus.getDefault().register(this);
        // Port 0 lets the system pick a free port, which is read back below. The backlog is 1 and
        // the socket listens on loopback only.
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        Thread serverThread = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // The client's first frame must be its connect request.
                Msg request = readFrame(in);
                received = ConnectRequest.ADAPTER.decode(request.content);
                // The answer reuses the request's mid under the "connect" command.
                writeFrame(out, new Msg(request.mid, "connect",
                        ByteString.of(ConnectResponse.ADAPTER.encode(new ConnectResponse(ErrCode.OK)))));
                // The push wraps a roll-news message with id 42 in a notify message, which goes
                // inside a notify request sent with mid 0.
                NotifyMessage notify = new NotifyMessage(ChannelType.ROLL_NEWS,
                        ByteString.of(RollNewsMessage.ADAPTER.encode(new RollNewsMessage(42, 1700000000))));
                writeFrame(out, new Msg(0L, "notify_message",
                        ByteString.of(NotifyMessageRequest.ADAPTER.encode(new NotifyMessageRequest(notify)))));
                // Keeps the socket open so the client is not cut off before reading both frames.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverThread.start();

        LongLinkConnectObject address = new LongLinkConnectObject();
        address.ip = "127.0.0.1";
        address.port = server.getLocalPort();
        address.conn_id = "c1";
        address.token = "t1";
        IMSocketManager manager = IMSocketManager.instance();
        // Posting the connect event on the bus starts the connection. The event is an inner class
        // of the manager, so it is built from the instance.
        EventBus.getDefault().post(manager.new LongLinkConnectEvent(address));

        assertTrue("no login", loggedIn.await(10, TimeUnit.SECONDS));
        assertEquals("c1", received.conn_id);
        assertEquals("t1", received.token);
        // Only the length of sign is checked: 32 characters.
        assertEquals(32, received.sign.length());
        assertTrue("no push", pushed.await(10, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(42), news.id);
        // Closing the listening socket frees the port, and the accepted socket closes with the
        // server thread's try block.
        server.close();
    }

    /** Answers one connect with {@code code}, the answer's frame written in two parts, split after {@code split} bytes. */
    private static void connectToServerAnswering(ErrCode code, int split) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Both the listening and the accepted socket close when the thread's work ends.
            try (ServerSocket closing = server; Socket s = server.accept()) {
                Msg request = readFrame(new DataInputStream(s.getInputStream()));
                java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
                writeFrame(new DataOutputStream(frame), new Msg(request.mid, "connect",
                        ByteString.of(ConnectResponse.ADAPTER.encode(new ConnectResponse(code)))));
                byte[] bytes = frame.toByteArray();
                // With split 0, this first write is empty and the whole frame goes in the second.
                s.getOutputStream().write(bytes, 0, split);
                // The pause lets the two parts arrive as separate reads.
                Thread.sleep(300);
                s.getOutputStream().write(bytes, split, bytes.length - split);
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        LongLinkConnectObject address = new LongLinkConnectObject();
        address.ip = "127.0.0.1";
        address.port = server.getLocalPort();
        address.conn_id = "c1";
        address.token = "t1";
        EventBus.getDefault().post(IMSocketManager.instance().new LongLinkConnectEvent(address));
    }

    @Test
    public void aConnectAnsweredWithAnErrorIsNoLogin() throws Exception {
        EventBus.getDefault().register(this);
        // The whole frame goes in one write, answered with INVALID_CONNECTION.
        connectToServerAnswering(ErrCode.INVALID_CONNECTION, 0);
        assertTrue("no failure", failed.await(10, TimeUnit.SECONDS));
        // The login latch was never released.
        assertEquals(1, loggedIn.getCount());
    }

    @Test
    public void anAnswerWhoseHeaderArrivesInTwoReadsLogsIn() throws Exception {
        EventBus.getDefault().register(this);
        // Splitting after 5 bytes sends the first byte and the magic, which leaves the length and
        // the body for the second read.
        connectToServerAnswering(ErrCode.OK, 5);
        assertTrue("no login", loggedIn.await(10, TimeUnit.SECONDS));
    }
}
