/*
 * Starts a loopback socket server that answers every request with HTTP 500 and counts requests on
 * a semaphore. Robolectric is told to hand IMService's binder to any bindService for that
 * component, and registerApp is called with a provider pointing at the server. The test then waits
 * for the first request in real time. It then advances the main looper's clock step by step until
 * a second request, the retry, arrives. tearDown resets both singletons and closes the server,
 * which also ends the responder thread.
 */
package platform.push.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.push.InfoProvider;
import platform.push.SvenPush;
import platform.push.network.IMReconnectManager;
import platform.push.network.IMSocketManager;

/** SvenPush.registerApp binds IMService, which asks for a message server again when the request fails. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        // The singletons outlive a test in the same JVM, so their state is reset before the next
        // test runs.
        IMReconnectManager.instance().reset();
        IMSocketManager.instance().reset();
        // Closing the socket makes the blocked accept throw, which ends the responder loop.
        server.close();
    }

    @Test
    public void registerAppBindsServiceThatRetriesAFailedAddressRequest() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Starts with no permits and gains one per request read, so each tryAcquire below consumes
        // exactly one request.
        final Semaphore requests = new Semaphore(0);
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        // Only the request line is read, since the reply is the same whatever the
                        // headers say.
                        new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                        requests.release();
                        OutputStream out = s.getOutputStream();
                        // Connection: close stops the client from reusing the socket, so a retry
                        // shows up as a new accepted connection.
                        out.write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        out.flush();
                    }
                }
            } catch (Exception closed) {
                // the test is over
            }
        }).start();

        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate before the binder is taken from the service.
        IMService service = Robolectric.buildService(IMService.class).create().get();
        // Without this, bindService for IMService would get no binder and the service would never
        // receive the registration.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IMService.class), service.onBind(new Intent()));
        final int port = server.getLocalPort();
        assertTrue(SvenPush.getInstance().registerApp(app, new InfoProvider.IInfoProviderInterface() {
            public String getHost() { return "127.0.0.1"; }
            public int getPort() { return port; }
            public String getPath() { return "v1/addrs"; }
            public String getCuid() { return "cuid1"; }
        }));
        // Runs main-looper work queued by the bind, such as the connection callback, which
        // Robolectric posts rather than calling inline.
        shadowOf(Looper.getMainLooper()).idle();

        // The first request comes from a real thread, so it is waited for in real time, up to 10
        // s.
        assertTrue("no address request", requests.tryAcquire(10, TimeUnit.SECONDS));
        boolean retried = false;
        // Each round moves the paused looper clock 1 s ahead, running delayed tasks that fall due,
        // then waits 100 ms of real time; 100 rounds cover a retry delay of up to 100 simulated
        // seconds.
        for (int i = 0; i < 100 && !retried; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            retried = requests.tryAcquire(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("no retry", retried);
    }
}
