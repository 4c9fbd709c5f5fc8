/*
 * Drives LaunchActivity under Robolectric and follows the activity it starts: the first-run guide,
 * MainTabActivity directly, or AdActivity when an opening ad is cached or fetched from a local
 * server. Before each test, grantPermissions empties the cached ad config and installs a new
 * AdManager singleton through reflection, so one test's ad state does not carry into the next.
 * Robolectric only records a started intent, so each test reads it off the application shadow and
 * builds the next activity from it by hand. The main looper is idled after each setup so posted
 * launch work runs before the started intent is read.
 */
package com.midenia.choiassociatedpress.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.ad.AdActivity;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;
import com.midenia.choiassociatedpress.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.util.SharedPrefs;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cold start: LaunchActivity goes on to the first-run guide or the opening ad, each way on to MainTabActivity. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    private Application app;

    /**
     * Holds the ads.json data folder of the web-ad test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grantPermissions() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // No ad config cached by an earlier fetch.
        PreferenceHelper.getInstance().setString("data_bean", "");
        // The manager is replaced after the config is cleared; the cached-ad test keeps the same
        // order, writing its config first and then replacing the manager again.
        newAdManager();
        // Grants location, settings and storage permissions up front on the application shadow, so
        // permission checks on the launch path see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new process's AdManager: an earlier test's singleton still holds that test's application. */
    private static void newAdManager() throws Exception {
        // Builds a new AdManager through its private no-argument constructor and writes it into
        // the static INSTANCE field; the null target works because the field is static.
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = AdManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /**
     * Writes the record that makes a launch a later run: is_first_login false together with the
     * running version code, in the first_login preferences.
     */
    private void notFirstRun() {
        SharedPrefs firstLogin = new SharedPrefs(app, "first_login");
        firstLogin.putBoolean("is_first_login", false);
        firstLogin.putInt("version_code", AppInfoUtils.getVersionCode());
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheTabs() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // With no first_login record the launch goes to the guide; idling runs any posted start
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideFirstActivity.class.getName(), guide.getComponent().getClassName());

        GuideFirstActivity guideActivity = Robolectric.buildActivity(GuideFirstActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.guide_viewpager);
        // Jumps to the last page without animation. The pager keeps only the pages near the
        // current one, so the loop keeps the last child that has a click listener and treats it as
        // the last page. If no child has a listener, child 0 is clicked and performClick returns
        // false, which fails the assertion.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                lastPage = pager.getChildAt(i);
            }
        }
        assertTrue(lastPage.performClick());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guideActivity.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToTheTabsWhenNoOpeningAdIsDue() {
        notFirstRun();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the config emptied in grantPermissions no ad is due, so the next start is the tab
        // screen and LaunchActivity finishes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void laterRunShowsTheCachedOpeningAdWhoseSkipOpensTheTabs() throws Exception {
        notFirstRun();
        // Times are seconds since the epoch. The ad window opens 60 s ago and closes in an hour:
        // with now = 1000 it runs from 940 to 4600, so the ad is due at launch.
        long now = System.currentTimeMillis() / 1000;
        PreferenceHelper.getInstance().setString("data_bean", "{\"data\":[{\"id\":7,\"type\":203,\"adType\":3,"
                + "\"strtime\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + ",\"adTag\":\"广告\"}]}");
        // Replaced after data_bean is written, so the manager in use is created with this config.
        newAdManager();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getBooleanExtra("isOpening", false));

        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        // The image body shows together with the tag text from the cached config; tapping skip
        // must start the tabs and finish the ad.
        assertEquals(View.VISIBLE, adActivity.findViewById(R.id.image_body).getVisibility());
        assertEquals("广告", ((TextView) adActivity.findViewById(R.id.tv_image_ad_tag)).getText().toString());
        adActivity.findViewById(R.id.iv_skip).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void laterRunShowsTheWebOpeningAdThatTheFirstRunFetched() throws Exception {
        // Builds in memory a zip that holds page/index.html; closing the stream writes the zip's
        // central directory before the bytes are served.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("page/index.html"));
            out.write("<html><body>ad</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        // A JDK HttpServer on a free loopback port (port 0) answers every path with the same zip.
        // The URL's last segment, h5pkg.zip, matches the webad/h5pkg folder checked at the end.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            // The content length is the zip's exact byte count, and the body is closed to end the
            // exchange.
            exchange.sendResponseHeaders(200, zip.size());
            OutputStream body = exchange.getResponseBody();
            body.write(zip.toByteArray());
            body.close();
        });
        files.start();
        final String zipUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/ad/h5pkg.zip";
        long now = System.currentTimeMillis() / 1000;
        File data = tmp.newFolder();
        // adType 11 with a zip_url, in the same due window as the cached-ad test; the server
        // started next serves this file from the data folder on port 443.
        Files.write(new File(data, "ads.json").toPath(), ("[{\"id\":8,\"type\":203,\"adType\":11,\"strtime\":" + (now - 60)
                + ",\"endtime\":" + (now + 3600) + ",\"zip_url\":\"" + zipUrl + "\"}]").getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(data, 443);
        try {
            // First run: the guide, while the ad config is fetched and its page package unpacked.
            Robolectric.buildActivity(LaunchActivity.class).setup();
            // The first launch has no first_login record, so it is the guide run; the test waits
            // until H5_AD_KEY holds the zip URL, which marks the fetch and unpack as done.
            StandIn.waitUntil(() -> zipUrl.equals(PreferenceHelper.getInstance().getString(AdManager.H5_AD_KEY)));

            Robolectric.buildActivity(LaunchActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent ad = null;
            // Drains every started intent and keeps the last AdActivity one, since the queue also
            // holds the guide intent from the first launch. If none is found, ad stays null and
            // the build below fails.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (AdActivity.class.getName().equals(next.getComponent().getClassName())) {
                    ad = next;
                }
            }
            AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
            WebView web = (WebView) adActivity.findViewById(R.id.ad_web_body);
            // getView returns the platform WebView inside the X5 wrapper; its Robolectric shadow
            // records the last URL passed to loadUrl.
            String loaded = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
            // the page unpacked into the app's own files, which no other app can change
            String page = new File(app.getFilesDir(), "webad/h5pkg/page/index.html").getAbsolutePath();
            // Compared with endsWith because the loaded URL can carry a scheme before the path;
            // the message shows what was loaded.
            assertTrue(String.valueOf(loaded), loaded != null && loaded.endsWith(page));
        } finally {
            // Both servers are stopped even when an assertion fails, which frees port 443 for
            // later tests.
            server.stop();
            files.stop(0);
        }
    }
}
