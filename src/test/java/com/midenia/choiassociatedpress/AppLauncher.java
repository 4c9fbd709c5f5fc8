/*
 * Runs the app inside Robolectric as if on a device and plays the Android system for it. main may
 * first start a backend process, then runs the single test, which launches the manifest's launcher
 * activity and applies text steps such as tap, type, scroll, back, home, open and shot, read from
 * system properties or a file. After each step settle() pumps the main looper while systemWork()
 * does the system's part one item at a time: it starts requested activities in order, grants
 * permissions, starts and stops services, ends WebView loads and finishes activities. The activity
 * stack and the service maps are shared by these methods. The SystemContext shadow reaches them
 * through the static running field, so launch() sets that first.
 */
package com.midenia.choiassociatedpress;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start program (not a *Test, so "mvn test" skips it): the app under Robolectric, with
 * this class as the system (activities, results, permissions, services), takes a person's steps
 * and prints after each the screen, the new toasts and a changed clipboard. Steps: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi", shadows = {AppLauncher.SystemContext.class, AppLauncher.FrameworkTabHost.class, AppLauncher.FrameworkTabSpec.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher {

    // JUnitCore runs the class under its RobolectricTestRunner, so launch() gets the configured
    // sandbox. The exit code is 0 only when the run passed, and System.exit also fires the hook
    // that ends the backend process.
    public static void main(String[] args) throws Exception {
        // The backend is started before the run so that it is already listening when the app makes
        // its first request.
        startStandIn();
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The backend stand-in in its own JVM (this class path less Robolectric; this time zone, as the app's days are
     * the server's), unless one answers on 443; it ends with this JVM, however that ends (the app's own exit too).
     */
    private static void startStandIn() throws Exception {
        // No backend is started without the standin.data property, nor when something already
        // accepts connections on local port 443.
        String data = System.getProperty("standin.data", "");
        if (data.isEmpty() || listening()) {
            return;
        }
        // The child's class path is this one minus every entry under an org/robolectric/ folder;
        // backslashes become slashes first so Windows paths match too.
        StringBuilder cp = new StringBuilder();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!e.replace('\\', '/').contains("/org/robolectric/")) {
                cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(e);
            }
        }
        // The child uses this JVM's own java binary, the keystore path (defaulting under
        // target/standin) and this JVM's time zone ID. Its stderr is merged into stdout so that
        // one reader sees both.
        final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dstandin.keystore=" + System.getProperty("standin.keystore", "target/standin/server.p12"),
                "-Duser.timezone=" + TimeZone.getDefault().getID(),
                "-cp", cp.toString(), "server.StandInServer", data).redirectErrorStream(true).start();
        // The hook destroys the child however this JVM exits, System.exit included.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        // Reading the first line blocks until the child prints something or exits; null means it
        // ended without any output.
        String first = out.readLine();
        System.out.println("[server] " + first);
        // The rest of the output is echoed by a daemon thread, so a full pipe never stalls the
        // child and the thread never keeps this JVM alive.
        Thread pipe = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[server] " + line);
                }
            } catch (Exception ignored) {
            }
        });
        pipe.setDaemon(true);
        pipe.start();
        // The first line is taken as the ready signal: if nothing listens on 443 by then, startup
        // fails here.
        if (first == null || !listening()) {
            throw new IllegalStateException("the stand-in server did not start");
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The activities from bottom to top. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // Request codes of activities started for a result, keyed by the started activity; finish()
    // removes the entry and passes the code to the activity below.
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    // Created services keyed by class name, one controller per class, so a second start reuses the
    // same instance.
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // Class names of services started and not yet stopped; a stop destroys only a service listed
    // here that has no connection.
    private final Set<String> started = new HashSet<>();
    // Each bound ServiceConnection with the service it binds; a service stays alive while any
    // connection names it.
    private final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
    // The IBinder each bound service returned from onBind, so later binds reuse it without calling
    // onBind again. A null result is stored too, and later binds then get onNullBinding.
    private final Map<String, IBinder> binders = new HashMap<>();
    // The last URL each WebView was seen with, so pageWork signals a finished load once per new
    // URL; weak keys let discarded WebViews be collected.
    private final Map<WebView, String> pages = new WeakHashMap<>();
    /** The activities started and not yet started here, oldest first. */
    private final ArrayDeque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();
    // The instance the SystemContext shadow calls into; while it is null, binds fall through to
    // Robolectric's own handling.
    private static AppLauncher running;
    private ShadowApplication system;
    private Application app;
    // How many of the application's shown toasts have already been printed.
    private int toasts;
    // Clipboard text seen at the last news(), so only a change is printed.
    private String clip;

    @Test
    public void launch() throws Exception {
        // Set before anything can bind a service, since the shadow routes binds through it.
        running = this;
        // the phone's maker, set before the Application is made (lazily, by its first getApplication)
        String maker = System.getProperty("launch.manufacturer", "");
        if (!maker.isEmpty()) {
            ShadowBuild.setManufacturer(maker);
        }
        // This first getApplication creates the Application, after the manufacturer has been set.
        app = RuntimeEnvironment.getApplication();
        system = shadowOf(app);
        // The app is marked as on top for StandInScreens; the home step clears and restores this.
        StandInScreens.appOnTop(app, true);
        storageFolders();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        System.out.println("Launcher activity: " + launch.getComponent().flattenToShortString());
        // A request code of -1 means no result is wanted, as with a plain startActivity.
        start(launch, -1);
        // The first screen gets 3 s before the first dump; each later step gets 1.5 s.
        settle(3000);
        print();
        news();
        for (String step : steps()) {
            System.out.println("> " + step);
            try {
                run(step);
            } catch (RuntimeException | LinkageError e) {
                System.out.println("  step failed: " + e);
            }
            settle(1500);
            // A print step has already printed, so the screen is not printed twice.
            if (!step.startsWith("print")) {
                print();
            }
            news();
        }
    }

    // Creates each of Environment's standard folders, read by reflection from its
    // STANDARD_DIRECTORIES field, under external storage so that code writing into them finds them
    // there.
    private static void storageFolders() {
        String[] standard = ReflectionHelpers.getStaticField(Environment.class, "STANDARD_DIRECTORIES");
        for (String folder : standard) {
            new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }
    }

    // Steps come from launch.steps, with the contents of launch.file appended. The text is split
    // on ';' or newlines and trimmed, and blank pieces and those starting with '#' are dropped.
    // For example, "tap ok; # note\nwait 500" gives [tap ok, wait 500].
    private static List<String> steps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("launch.file", "");
        String text = System.getProperty("launch.steps", "");
        if (!file.isEmpty()) {
            text = text + "\n" + new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        }
        for (String s : text.split("[;\n]")) {
            if (!s.trim().isEmpty() && !s.trim().startsWith("#")) {
                steps.add(s.trim());
            }
        }
        return steps;
    }

    // Splits a step at its first space or colon into verb and argument, so "tap:ok" and "tap ok"
    // do the same thing; an unknown verb throws.
    private void run(String step) throws Exception {
        String[] parts = step.split("[ :]", 2);
        String verb = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        if (verb.equals("tap")) {
            View v = find(arg, false);
            // in a list row with nothing clickable between: the row's item click
            View row = v;
            // Climbs from the found view until it reaches a clickable ancestor, a direct child of
            // an AdapterView, or the window root.
            while (!row.isClickable() && !(row.getParent() instanceof AdapterView) && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            // An unclickable list row gets the list's item click at its position; otherwise the
            // clickable ancestor is clicked, or the view itself if none was found.
            if (!row.isClickable() && row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            } else {
                (row.isClickable() ? row : v).performClick();
            }
        } else if (verb.equals("type")) {
            // Everything after the first space or '=' is the text, empty when absent; the view
            // must be an EditText.
            String[] idText = arg.split("[ =]", 2);
            View v = find(idText[0], true);
            ((TextView) v).setText(idText.length > 1 ? idText[1] : "");
        } else if (verb.equals("enter")) {
            // Sends the field's IME action, or DONE when none is set, as the keyboard's action key
            // would.
            TextView v = (TextView) find(arg, true);
            int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            v.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        } else if (verb.equals("scroll")) {
            // Any argument other than "up" scrolls down.
            scroll(arg.equals("up") ? -1 : 1);
        } else if (verb.equals("open") || verb.equals("broadcast")) {
            // as am start -n / am broadcast
            String[] words = arg.split("\\s+(?=[^\\s=]+=)");
            // Words are split before each token containing '=' that has no space before the '=',
            // so values may contain spaces. For example, ".Main a=1 b=x y" gives the class .Main
            // with the string extras a="1" and b="x y".
            Intent intent = new Intent();
            for (int i = 1; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
            }
            if (verb.equals("open")) {
                String name = words[0];
                // A name starting with '.' is taken relative to the app's package.
                start(intent.setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name), -1);
            } else {
                app.sendBroadcast(intent.setAction(words[0]));
            }
        } else if (verb.equals("swipe")) {
            // The dialog's pager is tried before the screen's, since roots() lists the dialog
            // first.
            ViewPager pager = null;
            for (View root : roots()) {
                pager = pager == null ? pager(root) : pager;
            }
            if (pager == null) {
                throw new IllegalArgumentException("no pager shown");
            }
            // "right" shows the previous page; any other argument shows the next one.
            pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("right") ? -1 : 1));
        } else if (verb.equals("back")) {
            // the back key, down and up, to the shown window: unconsumed, its onKeyUp calls onBackPressed
            Dialog d = dialog();
            // A showing dialog gets the key before the activity does.
            Window.Callback shown = d != null ? d : stack.isEmpty() ? null : top();
            if (shown != null) {
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (verb.equals("home")) {
            // the home key: the shown activity paused and stopped with the app off the top; MS ms later back from the recent apps
            ActivityController<? extends Activity> shown = stack.get(stack.size() - 1).pause();
            StandInScreens.appOnTop(app, false);
            shown.stop();
            // With no number, settle(0) still runs one round of its loop before the app comes
            // back.
            settle(arg.isEmpty() ? 0 : Long.parseLong(arg));
            StandInScreens.appOnTop(app, true);
            // Coming back restarts and resumes the same activity instead of creating a new one.
            shown.restart().resume();
        } else if (verb.equals("wait")) {
            settle(Long.parseLong(arg));
        } else if (verb.equals("print")) {
            print();
        } else if (verb.equals("shot")) {
            // Without a path, the screenshot goes to launch.png or else target/screenshot.png.
            shot(arg.isEmpty() ? System.getProperty("launch.png", "target/screenshot.png") : arg);
        } else {
            throw new IllegalArgumentException("unknown step " + verb);
        }
    }

    // Callers check that the stack is not empty before calling this.
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    // Starts an activity as the system would. An intent without a component is resolved, and one
    // for another package answers RESULT_CANCELED. CLEAR_TASK and CLEAR_TOP trim the stack, then
    // the new activity is set up on top while the one below pauses and afterwards stops. A
    // requestCode below 0 means no result is wanted.
    private void start(Intent intent, int requestCode) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                intent = new Intent(intent).setComponent(cn);
            }
        }
        // If resolution found nothing, cn stays null and is handled like another app's screen.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            // another app's screen, which this device lacks: the user backs out
            System.out.println("  (no activity for " + intent + " here: RESULT_CANCELED)");
            // Only a caller wanting a result hears of it: it is paused, given RESULT_CANCELED, and
            // resumed.
            if (requestCode >= 0 && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1).pause();
                shadowOf(below.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                below.resume();
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        // CLEAR_TASK destroys every activity from the top down, so the new activity becomes the
        // root.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP finds the highest activity of the same class and destroys all above it.
            // With SINGLE_TOP as well, that instance gets the intent and is resumed; otherwise it
            // is destroyed too and a new one is built. With no match the stack is left as it is.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.get(i).newIntent(intent).restart().resume();
                        return;
                    }
                    stack.remove(i).pause().stop().destroy();
                    break;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (requestCode >= 0) {
            requestCodes.put(c.get(), requestCode);
        }
        // The new activity is the task root only when the stack is empty at this point.
        shadowOf(c.get()).setIsTaskRoot(stack.isEmpty());
        try {
            // If setup throws, the activity below resumes and the error goes to the caller, and
            // the new activity never joins the stack.
            c.setup();
        } catch (RuntimeException | LinkageError e) {
            if (below != null) {
                below.resume();
            }
            throw e;
        }
        stack.add(c);
        // The activity below is stopped only once the new one is up, and not if it is finishing,
        // because finish() stops that one itself.
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** Runs the main looper for about ms (the clock follows), doing the system's work; a crash ends the run. */
    private void settle(long ms) throws Exception {
        // The end is measured in wall-clock time. Each round advances the looper's clock by 50 ms
        // and sleeps 20 ms, so background threads get real time to post their work.
        long end = System.currentTimeMillis() + ms;
        try {
            do {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                // The system's work is done one item per call, idling the looper between items
                // until none is left.
                while (systemWork()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
        } catch (RuntimeException | LinkageError e) {
            // The screen is printed before the rethrow so the output shows where the crash
            // happened.
            System.out.println("The app crashed: " + e);
            print();
            throw e;
        }
    }

    private boolean systemWork() throws Exception {
        // Robolectric hands back the last started first (each start logs its intent with its request
        // code): those waiting are taken at once and started oldest first, as on a device
        if (starts.isEmpty()) {
            // Each round takes one entry from each of Robolectric's two started lists, keeping
            // them in step. push puts each entry at the front, reversing the last-first order so
            // that poll takes the oldest. Refilling only when the deque is empty keeps later
            // requests behind those already waiting.
            while (system.getNextStartedActivity() != null) {
                starts.push(system.getNextStartedActivityForResult());
            }
        }
        ShadowActivity.IntentForResult forResult = starts.poll();
        if (forResult != null) {
            Intent next = forResult.intent;
            int requestCode = forResult.requestCode;
            // A permission request is answered rather than started, and only when an activity is
            // there to receive the result.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && !stack.isEmpty()) {
                grant(next, requestCode);
                return true;
            }
            System.out.println("  start " + next);
            try {
                start(next, requestCode);
            } catch (RuntimeException | LinkageError e) {
                // can't run here: reported, and the app goes on
                System.out.println("  could not start " + next.getComponent() + ": " + e);
                e.printStackTrace(System.out);
            }
            return true;
        }
        // Services are handled before pages, and only the top screen's WebViews are served.
        if (serviceWork() || (!stack.isEmpty() && pageWork(top().getWindow().getDecorView()))) {
            return true;
        }
        // Finishing activities are handled from the top down, one per call.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                finish(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The system's WebView: a page (not a script) that a WebView of the top screen was given to load ends
     * loading, as on a device once the page is in (Robolectric's WebView loads nothing and never tells).
     */
    private boolean pageWork(View v) {
        if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            String url = web.getLastLoadedUrl();
            // javascript: URLs are skipped before put, so they never replace the stored page. put
            // returns the previous URL, so each new URL fires the callbacks once and loading the
            // same URL again fires nothing.
            if (url != null && !url.startsWith("javascript:") && !url.equals(pages.put((WebView) v, url))) {
                if (web.getWebChromeClient() != null) {
                    // Progress 100 is reported before onPageFinished.
                    web.getWebChromeClient().onProgressChanged((WebView) v, 100);
                }
                if (web.getWebViewClient() != null) {
                    web.getWebViewClient().onPageFinished((WebView) v, url);
                }
                return true;
            }
        }
        // Depth-first; the search stops at the first WebView that had work, leaving the others for
        // later calls.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (pageWork(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** One service started (created if need be) or stopped (destroyed unless bound). */
    private boolean serviceWork() {
        Intent service = system.getNextStartedService();
        if (service != null) {
            ComponentName cn = component(service);
            // An intent that resolves to no service is consumed and ignored.
            if (cn != null) {
                System.out.println("  start service " + cn.getShortClassName());
                started.add(cn.getClassName());
                // service() runs before the argument is read, so the startId is the number of live
                // services including this one.
                service(cn, service).withIntent(service).startCommand(0, services.size());
            }
            return true;
        }
        Intent stop = system.getNextStoppedService();
        if (stop != null) {
            ComponentName cn = component(stop);
            // A stop for a service not started here is ignored, and a bound one stays until it is
            // unbound.
            if (cn != null && started.remove(cn.getClassName())) {
                System.out.println("  stop service " + cn.getShortClassName());
                if (!connections.containsValue(cn)) {
                    destroy(cn);
                }
            }
            return true;
        }
        return false;
    }

    // The intent's explicit component, otherwise the one the package manager resolves, or null.
    private ComponentName component(Intent service) {
        ComponentName cn = service.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(service, 0);
            cn = ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        return cn;
    }

    // Returns the single controller per service class, building and creating it with this intent
    // on first use. A class that cannot be loaded becomes an IllegalStateException.
    private ServiceController<? extends Service> service(ComponentName cn, Intent intent) {
        ServiceController<? extends Service> sc = services.get(cn.getClassName());
        if (sc == null) {
            try {
                sc = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(cn.getClassName(), sc);
        }
        return sc;
    }

    // The service and its stored binder are forgotten before onDestroy, so a later start or bind
    // builds a new instance.
    private void destroy(ComponentName cn) {
        ServiceController<? extends Service> sc = services.remove(cn.getClassName());
        if (sc != null) {
            System.out.println("  destroy service " + cn.getShortClassName());
            binders.remove(cn.getClassName());
            sc.destroy();
        }
    }

    /** bindService of one of the app's own services, after the starts and stops asked before; false for another app's. */
    private boolean bind(final Intent intent, final ServiceConnection conn) {
        // Only a service resolved in the app's own package is handled; false sends the call on to
        // Robolectric.
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        if (ri == null || ri.serviceInfo == null || !app.getPackageName().equals(ri.serviceInfo.packageName)) {
            return false;
        }
        final ComponentName cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        // The connection is recorded at once, so an unbind made before the posted work runs
        // cancels the delivery.
        connections.put(conn, cn);
        // Posted to the main looper so that onServiceConnected comes later, not inside
        // bindService.
        new Handler(Looper.getMainLooper()).post(() -> {
            while (serviceWork()) {
                // first the starts and stops asked before
            }
            // Nothing is delivered if the connection was meanwhile unbound or bound to another
            // service.
            if (!cn.equals(connections.get(conn))) {
                return;
            }
            if (!binders.containsKey(cn.getClassName())) {
                System.out.println("  bind service " + cn.getShortClassName());
                // onBind is called once per service instance; create() has already run in
                // service().
                binders.put(cn.getClassName(), service(cn, intent).withIntent(intent).get().onBind(intent));
            }
            IBinder binder = binders.get(cn.getClassName());
            if (binder != null) {
                conn.onServiceConnected(cn, binder);
            } else {
                conn.onNullBinding(cn);
            }
        });
        return true;
    }

    /** unbindService: the last connection gone, onUnbind, and the service ends unless started. */
    private boolean unbind(ServiceConnection conn) {
        // An unknown connection returns false, so the shadow falls back to Robolectric's
        // unbindService.
        final ComponentName cn = connections.remove(conn);
        if (cn == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Posted like a bind; another connection to the same service, or a service already
            // destroyed, leaves nothing to do.
            if (connections.containsValue(cn) || !services.containsKey(cn.getClassName())) {
                return;
            }
            System.out.println("  unbind service " + cn.getShortClassName());
            // unbind() runs onUnbind; a started service outlives its last connection.
            services.get(cn.getClassName()).unbind();
            if (!started.contains(cn.getClassName())) {
                destroy(cn);
            }
        });
        return true;
    }

    /** ContextImpl whose bindService/unbindService of the app's services the launcher plays (Robolectric's binder is null). */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class SystemContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
            // Binds to the app's own services go to the launcher; other binds, or any made while
            // no launcher runs, go to Robolectric.
            return running != null && running.bind(service, conn) || super.bindService(service, conn, flags);
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection conn) {
            if (running == null || !running.unbind(conn)) {
                super.unbindService(conn);
            }
        }
    }

    /** The framework's own TabHost and TabSpec: Robolectric's put each tab indicator over the whole screen. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    // An empty shadow listed in @Config next to the TabHost one, so the framework's TabSpec code
    // runs instead of Robolectric's.
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** The permission dialog: the person allows it. */
    private void grant(Intent request, int requestCode) {
        // Every requested permission is granted, and the result pairs all the names with
        // PERMISSION_GRANTED. It reaches the top activity under the framework's requestPermissions
        // key rather than as an ordinary activity result.
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        system.grantPermissions(names);
        System.out.println("  permissions allowed: " + Arrays.toString(names));
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode,
                Activity.RESULT_OK, result);
    }

    /** A finished activity leaves; the one below gets its result and comes back. */
    private void finish(int i) {
        ActivityController<? extends Activity> gone = stack.remove(i);
        Activity a = gone.get();
        System.out.println("  finish " + a.getClass().getSimpleName());
        // When the root leaves, the next activity up becomes the task root.
        if (i == 0 && !stack.isEmpty()) {
            shadowOf(stack.get(0).get()).setIsTaskRoot(true);
        }
        // After the removal, i equals the stack size only when the finished activity was the top
        // one.
        boolean wasTop = i == stack.size();
        gone.pause();
        Integer requestCode = requestCodes.remove(a);
        // Only a leaving top activity uncovers the one below. That one gets the result code and
        // intent the finished activity set, then restarts and resumes.
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode != null) {
                ShadowActivity sa = shadowOf(a);
                shadowOf(below.get()).callOnActivityResult(requestCode, sa.getResultCode(), sa.getResultIntent());
            }
            below.restart().resume();
        }
        // The finished activity is stopped and destroyed only after the one below has resumed.
        gone.stop().destroy();
        if (stack.isEmpty()) {
            System.out.println("  (the app has no activity left)");
        }
    }

    private Dialog dialog() {
        // Only the latest dialog Robolectric saw is considered, and only while it is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private List<View> roots() {
        // The windows to search, the dialog's first, then the top activity's.
        List<View> roots = new ArrayList<>();
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            roots.add(d.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** A shown view by id name, else text (whole, then part), else a clickable one of that class; on screen first. */
    private View find(String key, boolean editable) {
        int slash = key.indexOf('/');
        View v = null;
        // slash > 0, so a key beginning with '/' is searched for as a whole.
        if (slash > 0) {
            // PARENT/CHILD: the child inside PARENT, else inside the nearest view around it
            for (View p = find(key.substring(0, slash), false); p != null && v == null;
                    p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                // Only the child is held to editable views; PARENT may match any view.
                v = find(Collections.singletonList(p), key.substring(slash + 1), editable);
            }
        } else {
            v = find(roots(), key, editable);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view shown with id or text \"" + key + "\"");
        }
        return v;
    }

    private View find(List<View> roots, String key, boolean editable) {
        // Views fully on screen are tried before views that are merely shown. Within each round
        // the passes run in order: id name, whole text, part of the text, then the simple class
        // name of a clickable view, so an id match in any window beats any text match. For
        // example, "OK" finds a button reading "OK" before one reading "OK to go".
        for (boolean onScreen : new boolean[] {true, false}) {
            for (int pass = 0; pass < 4; pass++) {
                for (View root : roots) {
                    View v = find(root, key, pass, editable, onScreen);
                    if (v != null) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    private View find(View v, String key, int pass, boolean editable, boolean onScreen) {
        // A hidden subtree is skipped whole; in the on-screen round, so is a view with no visible
        // part.
        if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        // editable limits what matches, not where the search goes, so an EditText nested in any
        // layout is still reached.
        if ((!editable || v instanceof EditText) && (pass == 0 ? key.equals(idName(v))
                : pass == 3 ? v.isClickable() && v.getClass().getSimpleName().equals(key)
                : text != null && (pass == 1 ? text.equals(key) : text.contains(key)))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key, pass, editable, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Flings the largest scrolling view shown by four fifths of its height; at its end a finger drags on past it. */
    private void scroll(int direction) {
        // The dialog's scrolling view, if any, is used before the screen's.
        for (View root : roots()) {
            View best = scrollable(root, null);
            if (best != null) {
                // For example, a view 640 high gives dy = 512, negative when scrolling up.
                int dy = direction * best.getHeight() * 4 / 5;
                if (!best.canScrollVertically(direction)) {
                    // The finger moves against the content: to scroll up, dy is -512 and the drag
                    // goes 512 down the screen.
                    drag(root, best, -dy);
                } else if (best instanceof RecyclerView) {
                    ((RecyclerView) best).smoothScrollBy(0, dy);
                } else if (best instanceof AbsListView) {
                    ((AbsListView) best).smoothScrollBy(dy, 300);
                } else if (best instanceof NestedScrollView) {
                    ((NestedScrollView) best).smoothScrollBy(0, dy);
                } else {
                    ((ScrollView) best).smoothScrollBy(0, dy);
                }
                return;
            }
        }
        throw new IllegalArgumentException("nothing shown scrolls " + (direction > 0 ? "down" : "up"));
    }

    /** A finger's drag over the part of the view shown, by dy in frame-apart moves. */
    private static void drag(View root, View v, int dy) {
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        // dy is scaled to the visible part: 512 over a view 640 high with 320 shown gives 256.
        dy = dy * shown.height() / v.getHeight();
        float x = shown.exactCenterX();
        // The drag is centred on the visible part, starting half of dy before its centre.
        float y = shown.exactCenterY() - dy / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, then the up at 176 ms, all dispatched to the window root so the
        // normal touch routing runs.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    // Keeps the list or scroll view with the largest area in a depth-first walk; on a tie the
    // earlier one stays.
    private static View scrollable(View v, View best) {
        ViewPager pager = v.getParent() instanceof ViewPager ? (ViewPager) v.getParent() : null;
        // a pager's page shown is the one at its scroll position (pages sit by offset, not by index)
        if (!v.isShown() || pager != null && Math.abs(v.getLeft() - pager.getPaddingLeft() - pager.getScrollX()) >= pager.getWidth() / 2) {
            return best;
        }
        if ((v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView || v instanceof NestedScrollView)
                && (best == null || v.getWidth() * v.getHeight() > best.getWidth() * best.getHeight())) {
            best = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                best = scrollable(((ViewGroup) v).getChildAt(i), best);
            }
        }
        return best;
    }

    /** The first pager shown, to swipe. */
    private static ViewPager pager(View v) {
        // A shown ViewPager is returned without looking inside it, and a hidden view ends its
        // branch.
        if (!v.isShown() || v instanceof ViewPager) {
            return v.isShown() ? (ViewPager) v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    // The resource entry name of the view's id, or null when the view has no id or the id has no
    // resource name.
    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("Screen: (no activity)");
            return;
        }
        System.out.println("Screen: " + top().getClass().getName());
        Dialog d = dialog();
        if (d != null) {
            System.out.println("Dialog: " + d.getClass().getName());
        }
        for (View root : roots()) {
            dump(root, "  ");
        }
    }

    // Prints the shown views depth-first, two spaces deeper per level, with their id, any
    // non-empty text, and checked and selected marks.
    private static void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            sb.append(" #").append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) {
            sb.append(" [checked]");
        }
        if (v.isSelected()) {
            sb.append(" [selected]");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The toasts shown since the last step, and the clipboard when it changed. */
    private void news() {
        List<Toast> shown = system.getShownToasts();
        // The counter carries over between steps, so each toast is printed once.
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            // The text comes from the shadow's text field; a toast with a custom view and no text
            // prints the texts inside its view instead.
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            System.out.println("toast \"" + (text != null || t.getView() == null ? text
                    : String.join(" ", StandInScreens.texts(t.getView()))) + "\"");
        }
        ClipData data = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item counts. An empty clipboard resets clip to null, so the same
        // text copied again later is printed again.
        String now = data == null || data.getItemCount() == 0 ? null : String.valueOf(data.getItemAt(0).coerceToText(app));
        if (now != null && !now.equals(clip)) {
            System.out.println("clipboard \"" + now + "\"");
        }
        clip = now;
    }

    private void shot(String out) throws Exception {
        // Only NATIVE graphics mode draws pixels, so other modes print a note and write nothing.
        GraphicsMode.Mode mode = ConfigurationRegistry.get(GraphicsMode.Mode.class);
        if (mode != GraphicsMode.Mode.NATIVE || stack.isEmpty()) {
            System.out.println("Screenshot skipped: graphics mode " + mode + " draws no pixels");
            return;
        }
        View root = top().getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB bitmap and saved as a PNG,
        // with any missing folders created first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(out);
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + f.getAbsolutePath());
    }
}
