package com.midenia.choiassociatedpress.common.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The web shell loads its page; a page's cailianshe://webshell call reaches its handler; a link loads in the page; a failed page shows its error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class WebShellPlusActivityTest {

    @Test
    public void loadsThePageAndAPageCallSetsTheRightButton() {
        // As on a device: no app answers cailianshe:// links, so the shell handles them itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebShellPlusActivity activity = openPage();
        shadowOf(getMainLooper()).idle();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // The WebView is asked to load exactly the URL passed to newIntent.
        assertEquals("https://news.example/page", shadowOf(webView).getLastLoadedUrl());

        // A true return means the shell consumed the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "cailianshe://webshell/set_right_button?type=text&text=Rules&redirect=https://news.example/rules"));
        TextView right = (TextView) activity.findViewById(R.id.nav_right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Rules", right.getText().toString());
        right.performClick();
        assertEquals("https://news.example/rules", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithASlashInItsQueryLoadsInThePage() {
        WebShellPlusActivity activity = openPage();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);

        // False lets the WebView load an ordinary https link itself. The slash inside the query
        // must not make the link look like a webshell call.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://news.example?next=/rules"));
    }

    @Test
    public void aPageThatFailsRightAfterALoadedOneKeepsItsErrorPage() {
        WebShellPlusActivity activity = openPage();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View errorPage = activity.findViewById(R.id.error_page_view);
        // offline: the page fails and its error shows
        client.onPageStarted(webView, "https://news.example/page", null);
        client.onReceivedError(webView, mainFrame("https://news.example/page"), null);
        client.onPageFinished(webView, "https://news.example/page");
        // its refresh loads it, and a page it opens at once fails
        client.onPageStarted(webView, "https://news.example/page", null);
        // This second load of the same URL succeeds, with no error between its start and finish.
        client.onPageFinished(webView, "https://news.example/page");
        client.onPageStarted(webView, "https://news.example/next", null);
        client.onReceivedError(webView, mainFrame("https://news.example/next"), null);
        // Half a second lets any delayed update of the error page run before its visibility is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.VISIBLE, errorPage.getVisibility());
    }

    @Test
    public void aPageThatAsksForALoginReloadsWhenTheReaderComesBackLoggedIn() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<WebShellPlusActivity> page = Robolectric.buildActivity(WebShellPlusActivity.class,
                WebShellPlusActivity.newIntent(RuntimeEnvironment.getApplication(), "https://news.example/page", false)).setup();
        WebView webView = (WebView) page.get().findViewById(R.id.web_view);
        try {
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "cailianshe://webshell/require_login"));
            assertEquals(UserLoginActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
            // the login screen over the page: the reader logs in there, and comes back
            page.pause().stop();
            UserInfo2 user = new UserInfo2();
            user.uid = "1001";
            // Saving the user while the page is stopped plays the login that happens on the other
            // screen.
            UserSession.saveUserInfo(user);
            page.restart().resume();

            // On return the page reloads its own URL with a query that now holds the saved uid.
            String reloaded = shadowOf(webView).getLastLoadedUrl();
            assertTrue(reloaded, reloaded.startsWith("https://news.example/page?"));
            assertTrue(reloaded, reloaded.contains("uid=1001"));
        } finally {
            // Runs even when an assert fails, so the activity and the saved session do not carry
            // into other tests.
            page.pause().stop().destroy();
            UserSession.clear();
        }
    }

    /**
     * Each call builds a fresh activity on the same page, with the boolean for newIntent left
     * false.
     */
    private static WebShellPlusActivity openPage() {
        return Robolectric.buildActivity(WebShellPlusActivity.class,
                WebShellPlusActivity.newIntent(RuntimeEnvironment.getApplication(), "https://news.example/page", false))
                .setup().get();
    }

    /**
     * The request object the error callback takes. Only getUrl and isForMainFrame carry values
     * that matter; the rest return fixed defaults.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
