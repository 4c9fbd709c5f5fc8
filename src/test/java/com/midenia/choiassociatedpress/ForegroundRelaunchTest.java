/*
 * Each test drives MyApplication's onBackground and onForeground with a plain Robolectric
 * activity, edits the app's stored launch time and WeChat-share flag in between, and then reads
 * what that activity started from its shadow's started-intent queue. onBackground has to come
 * first, since a foreground with no background before it reopens nothing.
 */
package com.midenia.choiassociatedpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.LaunchLoadingActivity;
import com.midenia.choiassociatedpress.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.util.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyApplication's rules for coming back to the foreground, and the skin it sets at start. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundRelaunchTest {

    @Test
    public void backAfterHalfAnHourReopensTheTabsBehindTheLoadingScreen() {
        MyApplication app = MyApplication.getApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.onBackground(activity);
        // Backdates the stored time by timeInterval minutes plus one second; if timeInterval were
        // 30, that is 30*60*1000+1000 = 1,801,000 ms ago, just past the limit.
        app.startAppSharePre.putLong("STARTAPP_INTERVAL",
                System.currentTimeMillis() - (MyApplication.timeInterval * 60 * 1000L + 1000));

        app.onForeground(activity);
        // Runs pending main-looper work, so that any starts queued through it are in the queue
        // before the intents are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Newest first: the loading screen was started last, over the tabs.
        Intent top = shadowOf(activity).getNextStartedActivity();
        Intent below = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchLoadingActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(), below.getComponent().getClassName());
    }

    @Test
    public void backSoonOrRightAfterAWeChatShareStaysWhereItWas() {
        MyApplication app = MyApplication.getApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A cold start has not been to the background yet: nothing is reopened.
        app.onForeground(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back from a WeChat share: skipped once, and the flag is reset.
        app.onBackground(activity);
        // A stored time of 0 is far past any limit, so only the WeChat flag can keep the screens
        // from reopening.
        app.startAppSharePre.putLong("STARTAPP_INTERVAL", 0L);
        app.weChatShare.putBoolean("wechat_go_cls_key", false);
        app.onForeground(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(app.weChatShare.getBoolean("wechat_go_cls_key", false));
    }

    @Test
    public void storedDaySettingPicksTheDefaultSkin() {
        MyApplication app = MyApplication.getApp();
        assertFalse(ThemeSettings.defaultSkin);
        // Writes the day setting into the night_mode preferences before setNightMode reads them,
        // which turns the skin flag from false to true.
        new SharedPrefs(app, "night_mode").putBoolean("key_is_day", true);
        app.setNightMode();
        assertTrue(ThemeSettings.defaultSkin);
    }
}
