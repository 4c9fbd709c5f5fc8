package com.elveza.android.lib.security;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.elveza.android.lib.security.http.HttpClientProvider;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The config sync stores the downloaded config encrypted; the trade URLs are read back from it.
 * instrumentedPackages gives this test a sandbox of its own, where the library's singletons start new.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class, shadows = TradeSecurityHelperTest.ShadowNativePart.class,
        instrumentedPackages = "com.elveza.android.lib")
public class TradeSecurityHelperTest {

    /** The password the native library would give. */
    @Implements(className = "com.elveza.android.lib.security.EmTradeSecurityApiImpl")
    public static class ShadowNativePart {
        @Implementation
        protected static String getEncryptPassword(Context context) {
            return "0123456789abcdef";
        }
    }

    @Test
    public void syncStoresTheConfigThatTheUrlsComeFrom() throws Exception {
        HttpClientProvider.addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            String body = path.endsWith("_md5") ? "c1" : "{\"tradeUrl\":\"https://trade.example/m\",\"openAccountUrl\":\"https://open.example\"}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), body)).build();
        });
        Application app = RuntimeEnvironment.getApplication();
        // the app has run longer than the ten-minute window since the (never made) last sync
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(11));
        TradeSecurityHelper.syncConfig(app);
        for (int i = 0; i < 100 && !PreferenceManager.getDefaultSharedPreferences(app).contains(EmTradeSecurityApiImpl.CONFIG_CONTENT_KEY); i++) {
            Thread.sleep(20);
        }
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString(EmTradeSecurityApiImpl.CONFIG_CONTENT_KEY, null);
        assertEquals(false, stored.contains("trade.example"));
        assertEquals("https://trade.example/m/Trade/Buy", TradeSecurityHelper.getTradeBuyUrl(app));
        assertEquals("https://open.example", TradeSecurityHelper.getOpenAccountUrl(app));
    }
}
