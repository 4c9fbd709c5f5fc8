/*
 * Robolectric tests of RoadShowFragment's WebView, with no server started. start() adds the
 * fragment to a bare FragmentActivity. tearDown unregisters it from the default EventBus, which is
 * process-wide, so a registration left behind would receive the next test's posts. The first test
 * drives the WebViewClient callbacks by hand through the loading, loaded and failed states, then
 * reloads. The second posts BooleanHolder events and checks the script that gets loaded.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import de.greenrobot.event.EventBus;

/** The road-show page: loaded without cache in the current skin, its loading and failure states, a skin switch. */
@RunWith(RobolectricTestRunner.class)
public class RoadShowFragmentTest {

    private RoadShowFragment fragment;

    @Before
    public void start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new RoadShowFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(fragment);
    }

    @Test
    public void loadsThePageAndShowsItsStates() {
        View root = fragment.getView();
        WebView web = (WebView) root.findViewById(R.id.web_view);
        // ShadowWebView records the last URL and headers it was given, which the assertions read.
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url.startsWith(AppConfig.meixUrl));
        // The route ends in the black theme when ThemeSettings.defaultSkin is true and in the
        // white theme otherwise.
        assertTrue(url.endsWith(ThemeSettings.defaultSkin ? "#/black/list" : "#/white/list"));
        assertEquals("no-cache", shadow.getLastAdditionalHttpHeaders().get("Cache-Control"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.avi_loading_root).getVisibility());

        WebViewClient client = shadow.getWebViewClient();
        // The callbacks are invoked directly because Robolectric's WebView fetches no pages.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, root.findViewById(R.id.avi_loading_root).getVisibility());

        // Only the visibility of the failure layout is checked after the error callback.
        client.onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, root.findViewById(R.id.network_fail_layout).getVisibility());
        // Loading about:blank first changes the last URL, so the equality below shows that
        // reloadPage loaded the page's address again.
        web.loadUrl("about:blank");
        fragment.reloadPage(); // after a failure: the page's address built again
        assertEquals(url, shadow.getLastLoadedUrl());
    }

    @Test
    public void aSkinSwitchSwapsTheThemeOfThePagesRoute() {
        ShadowWebView shadow = shadowOf((WebView) fragment.getView().findViewById(R.id.web_view));
        // A true holder is expected to end the script with ('white','black') and false with the
        // reverse pair, so each switch is told apart by the argument order.
        EventBus.getDefault().post(new BooleanHolder(true));
        assertTrue(shadow.getLastLoadedUrl().endsWith("})('white','black');"));
        EventBus.getDefault().post(new BooleanHolder(false));
        assertTrue(shadow.getLastLoadedUrl().endsWith("})('black','white');"));
    }
}
