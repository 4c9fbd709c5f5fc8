package com.midenia.choiassociatedpress.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.ad.AdActivity;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;
import com.midenia.choiassociatedpress.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.util.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cold start: LaunchActivity goes on to the first-run guide or the opening ad, each way on to MainTabActivity. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    private Application app;

    @Before
    public void grantPermissions() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // No ad config cached by an earlier fetch.
        PreferenceHelper.getInstance().setString("data_bean", "");
        newAdManager();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new process's AdManager: an earlier test's singleton still holds that test's application. */
    private static void newAdManager() throws Exception {
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = AdManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    private void notFirstRun() {
        SharedPrefs firstLogin = new SharedPrefs(app, "first_login");
        firstLogin.putBoolean("is_first_login", false);
        firstLogin.putInt("version_code", AppInfoUtils.getVersionCode());
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheTabs() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideFirstActivity.class.getName(), guide.getComponent().getClassName());

        GuideFirstActivity guideActivity = Robolectric.buildActivity(GuideFirstActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.guide_viewpager);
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
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void laterRunShowsTheCachedOpeningAdWhoseSkipOpensTheTabs() throws Exception {
        notFirstRun();
        long now = System.currentTimeMillis() / 1000;
        PreferenceHelper.getInstance().setString("data_bean", "{\"data\":[{\"id\":7,\"type\":203,\"adType\":3,"
                + "\"strtime\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + ",\"adTag\":\"广告\"}]}");
        newAdManager();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getBooleanExtra("isOpening", false));

        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        assertEquals(View.VISIBLE, adActivity.findViewById(R.id.image_body).getVisibility());
        assertEquals("广告", ((TextView) adActivity.findViewById(R.id.tv_image_ad_tag)).getText().toString());
        adActivity.findViewById(R.id.iv_skip).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(adActivity.isFinishing());
    }
}
