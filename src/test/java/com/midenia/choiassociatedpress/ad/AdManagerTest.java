/*
 * Tests the interstitial ad manager on a fresh instance built through its private constructor and
 * INSTANCE field, so state left in the singleton by earlier tests does not carry over. The first
 * test caches an ad config in preferences, puts an app window on top and runs the main looper past
 * the interstitial delay twice. Before the first-install flag is cleared, only the main tab screen
 * starts. After the flag is cleared, an AdActivity starts that is not the opening ad. The second
 * test sets a 30-minute interval and a last ad time 31 minutes ago, so the interval has elapsed
 * until recordAdTime resets it.
 */
package com.midenia.choiassociatedpress.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import platform.util.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial ad: shown from the cached config after the first-run agreement; due again after its interval. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Swaps the singleton by reflection, then returns it through the public getter, the same path
     * app code takes.
     */
    private static AdManager newAdManager() throws Exception {
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = AdManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        return AdManager.getInstance();
    }

    private static void cacheInterstitialAd() {
        // Divided down to seconds because strtime and endtime are given in epoch seconds: the ad
        // starts 60 s before now and ends 3600 s after, so it is live when the test runs.
        long now = System.currentTimeMillis() / 1000;
        PreferenceHelper.getInstance().setString("data_bean", "{\"data\":[{\"id\":9,\"type\":203,\"adType\":3,"
                + "\"strtime\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + "}]}");
    }

    @Test
    public void scheduledInterstitialShowsOverTheTopScreenAfterTheAgreement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.finishAllActivities(); // the screens earlier tests left in the app's stack
        cacheInterstitialAd();
        AdManager ads = newAdManager();
        // A resumed plain activity gives the manager a top screen to show over.
        Robolectric.buildActivity(Activity.class).setup();
        StandInScreens.appOnTop(app, true);

        // Before the first-run agreement nothing is shown.
        ads.scheduleInterstitialAd();
        // idleFor advances the looper's clock by the delay, so the scheduled check runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ads.INTERSTITIAL_DELAY_MS));
        Intent first = shadowOf(app).getNextStartedActivity();
        // Only the main screen is brought up, since none is open.
        assertEquals("com.midenia.choiassociatedpress.main.MainTabActivity", first.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Setting first_install to false marks the first-run agreement as done.
        new SharedPrefs(app, "first_install").putBoolean("first_install", false);
        ads.scheduleInterstitialAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ads.INTERSTITIAL_DELAY_MS));
        Intent shown = null;
        // Drains every started intent and keeps the AdActivity one, since other screens may be
        // started alongside it.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (AdActivity.class.getName().equals(next.getComponent().getClassName())) {
                shown = next;
            }
        }
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        assertFalse(shown.getBooleanExtra("isOpening", false));
    }

    @Test
    public void intervalCountsFromTheLastAdShown() throws Exception {
        PreferenceHelper.getInstance().setString("data_bean", "");
        AdManager ads = newAdManager();
        PreferenceHelper.getInstance().setInt("remote_time_interval", 30);
        // 31 minutes ago against a 30-minute interval is one minute past due, so the check is
        // true.
        PreferenceHelper.getInstance().setLong("last_ad_time", System.currentTimeMillis() - 31 * 60 * 1000L);
        assertTrue(ads.isIntervalElapsed());
        ads.recordAdTime();
        // After recordAdTime the last ad time counts as now, so none of the 30 minutes has passed.
        assertFalse(ads.isIntervalElapsed());
    }
}
