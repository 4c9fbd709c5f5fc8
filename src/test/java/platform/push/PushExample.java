/*
 * Runs the push library end to end inside Robolectric against a real push server and never stops
 * on its own. It binds the app to an IMService built in place and registers a listener that prints
 * each pushed bundle. It then registers the app with connection settings taken from system
 * properties. After that, the main looper is advanced in an endless loop so the library's posted
 * work keeps running. main runs the class through JUnit so it can be started outside a test
 * runner.
 */
package platform.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.midenia.choiassociatedpress.BareApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import platform.push.service.IMService;

/**
 * Example of the push library as an app uses it (not a *Test; see the README): SvenPush.registerApp
 * with an InfoProvider pointing at the push server, each pushed message printed, the library's log
 * on the console. Settings (system properties): push.host, push.port, push.path, push.cuid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class PushExample {

    /**
     * Prints each failure's trace and exits with 0 only when the run succeeded. Because run never
     * returns normally, this exit is reached only after run throws.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(PushExample.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Routes Robolectric's log, and with it the library's, to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        IMService service = Robolectric.buildService(IMService.class).create().get();
        // A bindService call for IMService from the app is answered with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IMService.class), service.onBind(new Intent()));

        SvenPush.getInstance().registerPushListener((observable, push) -> {
            // Each push arrives as a Bundle whose channel type and message are printed on one
            // line.
            Bundle bundle = (Bundle) push;
            System.out.println("push: " + bundle.getSerializable(MessageConsts.BUNDLE_CHANNEL_TYPE)
                    + " " + bundle.getSerializable(MessageConsts.BUNDLE_CHANNEL_MESSAGE));
        });
        SvenPush.getInstance().registerApp(app, new InfoProvider.IInfoProviderInterface() {
            // Each setting falls back to a default when its system property is unset, for example
            // port 8090.
            public String getHost() { return System.getProperty("push.host", "localhost"); }
            public int getPort() { return Integer.getInteger("push.port", 8090); }
            public String getPath() { return System.getProperty("push.path", "v1/addrs"); }
            public String getCuid() { return System.getProperty("push.cuid", "example-device"); }
        });
        while (true) {
            // Real time passes between steps so network threads can work, then 100 ms of looper
            // time runs the main-thread tasks posted meanwhile.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
