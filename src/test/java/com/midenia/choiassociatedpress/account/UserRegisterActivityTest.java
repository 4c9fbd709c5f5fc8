/*
 * Covers the register and forgot-password screens, which share the phone, code and password inputs
 * used here. sendCode fills in the phone, requests a code and copies the issued code into the code
 * field, so each test starts with a valid code. Registering a new phone must create the server
 * user and log in under the typed nickname. Each bad form must raise its own toast and create
 * nothing, and a reset must store the new password's MD5 digest and end a session that was saved
 * by hand beforehand.
 */
package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.account.widget.InputTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.midenia.security.Md5Util;
import server.StandInServer;

/** Registering logs the new account in; a forgotten password is reset; the form rules stop a request. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
    /**
     * The form-rules test finds no user with this phone after settling, so any record found for it
     * can only come from registration.
     */
    private static final String NEW_PHONE = "13900000002";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    private static void type(Activity a, int id, String text) {
        ((InputTextView) a.findViewById(id)).setText(text);
    }

    private void sendCode(Activity a, final String phone) {
        type(a, R.id.it_phone, phone);
        // Pausing first keeps the send tap clear of any click made just before it, including an
        // earlier tap in the same test.
        StandIn.pastClickGuard();
        a.findViewById(R.id.btn_send_code).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return server.store.lastCode(phone) != null;
            }
        });
        // Settling after the code is issued lets the send-code answer reach the screen before the
        // code is typed in.
        StandIn.settle();
        type(a, R.id.it_code, server.store.lastCode(phone));
    }

    @Test
    public void registeringCreatesTheAccountAndLogsIn() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        sendCode(a, NEW_PHONE);
        type(a, R.id.it_pass, "abc12345");
        type(a, R.id.it_nickname, "新读者_1");
        StandIn.pastClickGuard();
        a.findViewById(R.id.btn_register).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return UserSession.isLoggedIn();
            }
        });

        assertNotNull(server.store.find("users", "phone", NEW_PHONE));
        assertEquals("新读者_1", UserSession.getUsername());
    }

    @Test
    public void theFormRulesStopTheRequest() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        sendCode(a, NEW_PHONE);
        // Each row holds a password, a nickname and the expected toast: five characters is too
        // short, a password with non-English characters breaks the English-only rule, and a
        // nickname with a space is invalid.
        String[][] bad = {{"abc12", "新读者", a.getString(R.string.msg_invalid_pass_length)},
                {"密码abc123", "新读者", a.getString(R.string.msg_pass_not_only_english)},
                {"abc12345", "a b", a.getString(R.string.msg_invalid_nickname)}};
        for (String[] form : bad) {
            type(a, R.id.it_pass, form[0]);
            type(a, R.id.it_nickname, form[1]);
            // Each pass waits out the guard; otherwise the second and third taps would be dropped
            // and the first toast read again.
            StandIn.pastClickGuard();
            a.findViewById(R.id.btn_register).performClick();
            assertEquals(form[2], StandIn.lastToast());
        }
        StandIn.settle();
        // Checked once, after settling, so a request sent by any of the three taps would show up
        // here.
        assertNull(server.store.find("users", "phone", NEW_PHONE));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void resettingThePasswordStoresItAndEndsTheSession() {
        // A session saved directly, without any login; the reset is expected to clear it, and the
        // wait below detects that.
        UserInfo2 user = new UserInfo2();
        user.uid = "1001";
        user.uname = "Reader One";
        UserSession.saveUserInfo(user);

        ForgotPassActivity a = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        sendCode(a, "13800000001");
        type(a, R.id.it_pass, "newpass1");
        a.findViewById(R.id.btn_reset_pass).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return !UserSession.isLoggedIn();
            }
        });

        JSONObject stored = server.store.find("users", "phone", "13800000001");
        // The expected value is built the same way as the stored one: Md5Util.md5 over the
        // password's bytes with false as the second argument.
        assertEquals(Md5Util.md5("newpass1".getBytes(), false), stored.getString("password"));
    }
}
