/*
 * Opens an article page against a local StandInServer and follows its top-bar share button through
 * to the system share chooser. The test waits for the share info, calls the page's JavaScript
 * bridge as the article script would, and taps share. It then builds the share sheet from the
 * intent that started and taps its system share. The server starts before each test and stops
 * after the page is destroyed.
 */
package com.midenia.choiassociatedpress.common.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import platform.social.activity.SocialShareActivity;
import server.StandInServer;

/** A paid article's page: its share buttons hand the share sheet the article. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private StandInServer server;
    private ActivityController<BrowserActivity> page;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void close() throws Exception {
        // The page is destroyed and StandInScreens.settle(300) lets its queued work run out before
        // the server stops.
        page.pause().stop().destroy();
        StandInScreens.settle(300);
        server.stop();
    }

    @Test
    public void theTopBarShareHandsTheSheetTheArticlesTitleAndLink() throws Exception {
        page = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("article_id", "2001"))
                .setup();
        BrowserActivity activity = page.get();
        // Reflection reads vipShareInfo by name, so renaming that field breaks this wait.
        StandIn.waitFor(() -> ReflectionHelpers.getField(activity, "vipShareInfo") != null);

        // the loaded article's script reports its top image, and the top bar shows
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.web_detail_container)).getChildAt(0);
        // getView gives the platform WebView the shadow can inspect. The bridge is the object
        // registered under the name cailianshe.
        Object bridge = shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("cailianshe");
        // getMethod finds only public methods. setAccessible still lets the call through if the
        // bridge class itself is not public.
        Method hasImage = bridge.getClass().getMethod("hasImage", String.class);
        hasImage.setAccessible(true);
        hasImage.invoke(bridge, "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.share).isShown());

        activity.findViewById(R.id.share).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other screens may start before the share sheet, so earlier intents are skipped until the
        // sheet's class turns up.
        while (!SocialShareActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        SocialShareActivity sheet = Robolectric.buildActivity(SocialShareActivity.class, started).setup().get();
        // 更多: the system share's text, the article's title and its link first
        sheet.findViewById(platform.social.R.id.social_share_system).performClick();
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("What the rate decision means for banks \nhttps://api3.newsapp.example/share/article/2001…"));
    }
}
