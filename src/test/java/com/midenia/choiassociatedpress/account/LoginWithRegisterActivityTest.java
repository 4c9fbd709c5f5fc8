package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.widget.InputTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The login/register screen with its two tabs: registering on the register tab brings back the
 * login tab, where the new account logs in and the screen closes; the tabs' form rules, and the
 * email login's, send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWithRegisterActivityTest {
    private static final String PHONE = "13900000003";

    private StandInServer server;
    private LoginWithRegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
        activity = Robolectric.buildActivity(LoginWithRegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    private View register() {
        return activity.registerFragment.getView();
    }

    private View login() {
        return activity.loginFragment.getView();
    }

    private static void type(View root, int id, String text) {
        ((InputTextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        activity.findViewById(R.id.btn_switch_register).performClick();
        StandIn.idle();
        assertTrue(register().isShown());

        type(register(), R.id.it_phone, PHONE);
        register().findViewById(R.id.btn_send_code).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return server.store.lastCode(PHONE) != null;
            }
        });
        StandIn.settle();
        assertFalse(register().findViewById(R.id.btn_send_code).isEnabled());
        type(register(), R.id.it_code, server.store.lastCode(PHONE));
        type(register(), R.id.it_pass, "abc12345");
        type(register(), R.id.it_nickname, "tab_reader");
        register().findViewById(R.id.btn_register).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return login().isShown();
            }
        });
        assertEquals("tab_reader", server.store.find("users", "phone", PHONE).getString("uname"));

        type(login(), R.id.it_phone, PHONE);
        type(login(), R.id.it_pass, "abc12345");
        login().findViewById(R.id.btn_login).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return UserSession.isLoggedIn();
            }
        });
        assertEquals("tab_reader", UserSession.getUsername());
        StandIn.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formRulesSendNothing() {
        type(login(), R.id.it_phone, "1380000000");
        type(login(), R.id.it_pass, "secret1");
        login().findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.msg_user_not_exist), StandIn.lastToast());
        type(login(), R.id.it_phone, "13800000001");
        type(login(), R.id.it_pass, "12345");
        login().findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.msg_pass_error), StandIn.lastToast());

        activity.findViewById(R.id.btn_switch_register).performClick();
        StandIn.idle();
        type(register(), R.id.it_phone, "139000000");
        register().findViewById(R.id.btn_send_code).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_phone_number), StandIn.lastToast());
        type(register(), R.id.it_phone, PHONE);
        type(register(), R.id.it_code, "123456");
        type(register(), R.id.it_pass, "abc12345");
        type(register(), R.id.it_nickname, "a b");
        register().findViewById(R.id.btn_register).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_nickname), StandIn.lastToast());

        LoginByEmailActivity email = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        ((InputTextView) email.findViewById(R.id.it_email)).setText("reader.example.com");
        ((InputTextView) email.findViewById(R.id.it_pass)).setText("secret1");
        email.findViewById(R.id.btn_login).performClick();
        assertEquals("用户不存在", StandIn.lastToast());

        StandIn.settle();
        assertNull(server.store.lastCode("139000000"));
        assertNull(server.store.find("users", "phone", PHONE));
        assertFalse(UserSession.isLoggedIn());
    }
}
