package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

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

/** The login/register tabs: a new account registers, then logs in; the tabs' and email login's form rules send nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginWithRegisterActivityTest {
    private static final String PHONE = "13900000003";

    private StandInServer server;
    private LoginWithRegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Cleared before the activity is built, so the screen never starts from a logged-in
        // session left over from another test.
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

    /**
     * The field must be an InputTextView; any other view at that id fails the cast.
     */
    private static void type(View root, int id, String text) {
        ((InputTextView) root.findViewById(id)).setText(text);
    }

    private void logIn(String phone, String pass) {
        type(login(), R.id.it_phone, phone);
        type(login(), R.id.it_pass, pass);
        login().findViewById(R.id.btn_login).performClick();
    }

    private void registerAs(String code, String nickname) {
        type(register(), R.id.it_code, code);
        // Every registration uses this password, and the later login has to repeat it.
        type(register(), R.id.it_pass, "abc12345");
        type(register(), R.id.it_nickname, nickname);
        register().findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        activity.findViewById(R.id.btn_switch_register).performClick();
        // Idles so that the tab switch has run before the register form is checked as shown.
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
        // Right after the code is sent, the send-code button stays disabled.
        assertFalse(register().findViewById(R.id.btn_send_code).isEnabled());
        registerAs(server.store.lastCode(PHONE), "tab_reader");
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return login().isShown();
            }
        });
        // The nickname typed into the form comes back from the server's users table as uname.
        assertEquals("tab_reader", server.store.find("users", "phone", PHONE).getString("uname"));

        logIn(PHONE, "abc12345");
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
    public void aRecreatedScreenShowsOneLoginForm() {
        // recreate rebuilds the activity from saved state; after that, exactly one visible child
        // of fl_container, the login form, is required.
        LoginWithRegisterActivity again = Robolectric.buildActivity(LoginWithRegisterActivity.class).setup().recreate().get();

        ViewGroup container = (ViewGroup) again.findViewById(R.id.fl_container);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            shown += container.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(again.loginFragment.getView().isShown());
    }

    @Test
    public void formRulesSendNothing() {
        // Ten digits, one short of a phone number, get the user-not-exist toast.
        logIn("1380000000", "secret1");
        assertEquals(activity.getString(R.string.msg_user_not_exist), StandIn.lastToast());
        // A five-character password gets the password-error toast.
        logIn("13800000001", "12345");
        assertEquals(activity.getString(R.string.msg_pass_error), StandIn.lastToast());

        activity.findViewById(R.id.btn_switch_register).performClick();
        StandIn.idle();
        // Nine digits are refused when the code is requested.
        type(register(), R.id.it_phone, "139000000");
        register().findViewById(R.id.btn_send_code).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_phone_number), StandIn.lastToast());
        type(register(), R.id.it_phone, PHONE);
        // The space in "a b" makes the nickname invalid, even with a valid phone and code.
        registerAs("123456", "a b");
        assertEquals(activity.getString(R.string.msg_invalid_nickname), StandIn.lastToast());

        LoginByEmailActivity email = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        ((InputTextView) email.findViewById(R.id.it_email)).setText("reader.example.com");
        ((InputTextView) email.findViewById(R.id.it_pass)).setText("secret1");
        email.findViewById(R.id.btn_login).performClick();
        // An address without an @ gets a literal toast text here, not a string resource like the
        // checks above.
        assertEquals("用户不存在", StandIn.lastToast());

        StandIn.settle();
        assertNull(server.store.lastCode("139000000"));
        assertNull(server.store.find("users", "phone", PHONE));
        assertFalse(UserSession.isLoggedIn());
    }
}
