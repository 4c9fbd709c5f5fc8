/*
 * Tests WXEntryActivity without reaching WeChat. One test calls its loginWithWeChat by reflection
 * with an open id, nickname and union id, as if WeChat had answered, and waits for the screen it
 * starts. The other hands onReq a show-message request and expects the entry to finish. The first
 * test runs its own account StandIn server inside try/finally, so the server stops even when an
 * assertion fails.
 */
package com.midenia.choiassociatedpress.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.UserRegisterActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import platform.social.ShareController;
import server.StandInServer;

/** An unbound WeChat sign-in goes on to registration (WeChat's servers can't be had: it starts with their answer). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void anUnboundWeChatUserIsSentToRegister() throws Exception {
        StandInServer server = StandIn.start();
        try {
            // the login screen, where the sign-in begins, registers the app with WeChat
            Robolectric.buildActivity(UserLoginActivity.class).setup();
            final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            // Looked up by its three String parameters; setAccessible lets the reflective call
            // through whatever the method's access is.
            Method login = WXEntryActivity.class.getDeclaredMethod("loginWithWeChat", String.class, String.class, String.class);
            login.setAccessible(true);
            login.invoke(entry, "wx-open-1", "Reader", "wx-union-1");
            // A one-element array lets the anonymous Condition keep the intent it finds, since a
            // captured local must be final.
            final Intent[] next = new Intent[1];
            StandIn.waitUntil(new StandIn.Condition() {
                public boolean met() {
                    // getNextStartedActivity takes the intent off the shadow's queue, so it is
                    // kept here rather than asked for again after the wait.
                    next[0] = shadowOf(entry).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            assertEquals(UserRegisterActivity.class.getName(), next[0].getComponent().getClassName());
            // Registration is expected to be told this is a third-party sign-in and to receive the
            // open id and union id; the nickname is not checked.
            assertTrue(next[0].getBooleanExtra("ThirdLogin", false));
            assertEquals("wx-open-1", next[0].getStringExtra("openid"));
            assertEquals("wx-union-1", next[0].getStringExtra("unionid"));
        } finally {
            // Lets pending work finish before the server stops, whether the test passed or not.
            StandIn.settle();
            server.stop();
        }
    }

    @Test
    public void openingTheAppFromAWeChatMessageClosesTheEntry() {
        // Sets WeChat up on the share controller with an app id before the entry is built; the
        // first test gets this by opening the login screen.
        ShareController.getInstance().initWeChat(RuntimeEnvironment.getApplication(), "wx-app");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onReq(new ShowMessageFromWX.Req());
        assertTrue(entry.isFinishing());
    }
}
