package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The developer screen's switches flip the proxy and log flags and store them where the app reads them at start. */
@RunWith(RobolectricTestRunner.class)
public class AppWrapDataActivityTest {

    @Test
    public void switchesAreStoredForTheNextStart() {
        AppWrapDataActivity screen = Robolectric.buildActivity(AppWrapDataActivity.class).setup().get();
        SharedPreferences stored = screen.getSharedPreferences("commonsetting", Context.MODE_PRIVATE);
        // AppConfig flags are static and may carry over from earlier tests, so the starting proxy
        // value is read first and the check is a toggle relative to it.
        boolean proxy = AppConfig.IS_DEBUG_MODE;

        screen.findViewById(R.id.bt_proxy_contorl).performClick();
        assertEquals(!proxy, AppConfig.IS_DEBUG_MODE);
        // The default argument equals the old value, so the assertion also fails when nothing was
        // written under "RUNON_PROXY".
        assertEquals(!proxy, stored.getBoolean("RUNON_PROXY", proxy));

        // The first https click should turn logging off and store false, and the second should
        // store true. The opposite defaults make each check fail if the key is absent.
        screen.findViewById(R.id.bt_https_contorl).performClick();
        assertFalse(AppConfig.IS_LOG_ENABLED);
        assertFalse(stored.getBoolean(AppWrapDataActivity.HTTPS_OPEN, true));
        screen.findViewById(R.id.bt_https_contorl).performClick();
        assertTrue(stored.getBoolean(AppWrapDataActivity.HTTPS_OPEN, false));
    }
}
