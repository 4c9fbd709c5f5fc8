/*
 * Drives the captcha login screen against the StandInServer: a code is requested for the seeded
 * phone, read back from the server store, typed in and submitted, and then the session is checked.
 * The default EventBus is swapped out for the length of each test and put back in teardown, so
 * subscribers left by earlier tests neither react to this login nor are lost. Every login tap that
 * follows another tap is preceded by StandIn.pastClickGuard, because the app drops a click that
 * comes too soon after the last one. One test follows the session through to logout from the
 * settings screen; the others cover an empty watch list, a wrong code and phone validation.
 */
package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.more.SettingsActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.StandInServer;

/** Logging in with phone and code keeps the user until the settings log out; a bad phone or code logs nothing in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    /**
     * The seeded account's phone; the assertions expect it to log in as uid 1001 with the nickname
     * Reader One.
     */
    private static final String PHONE = "13800000001";

    private StandInServer server;
    private UserLoginActivity activity;
    /**
     * The static defaultInstance field of EventBus, kept so teardown can write the saved bus back.
     */
    private Field bus;
    private Object appBus;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
        // a bus of its own: screens earlier tests left open would answer a login with requests and toasts
        bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        appBus = bus.get(null);
        // With the field nulled, the next EventBus.getDefault call builds a new, empty bus for
        // this test.
        bus.set(null, null);
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.settle();
        server.stop();
        UserSession.clear();
        bus.set(null, appBus); // the singletons registered on it (the push long link) stay reachable
    }

    private void type(int id, String text) {
        ((InputTextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Types the phone, taps send code and waits until the server has issued a code; callers read
     * that code from server.store.lastCode.
     */
    private void sendCode() {
        type(R.id.login_account, PHONE);
        activity.findViewById(R.id.tv_send_vc).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return server.store.lastCode(PHONE) != null;
            }
        });
    }

    @Test
    public void codeLoginKeepsTheUserUntilTheSettingsLogOut() {
        JSONObject attention = new JSONObject();
        attention.put("uid", "1001");
        attention.put("id", "11");
        // An attention row for uid 1001 with subject id 11 is what the login is expected to copy
        // into the kept subjects; id 12 is never inserted, which gives the negative check.
        server.store.insert("attentions", attention);
        sendCode();
        type(R.id.it_code, server.store.lastCode(PHONE));
        // The send-code tap has just happened, so without this pause the click guard would drop
        // the login tap.
        StandIn.pastClickGuard();
        activity.findViewById(R.id.tv_login).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return UserSession.isLoggedIn();
            }
        });

        assertEquals("1001", UserSession.getUserId());
        assertEquals("Reader One", UserSession.getUsername());
        assertFalse(UserSession.getToken().isEmpty());
        assertTrue(activity.isFinishing());
        // the subjects the user follows are kept for the subject pages
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return CommonUtils.containsUserSubject(activity, "11");
            }
        });
        assertFalse(CommonUtils.containsUserSubject(activity, "12"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The guards are static and shared across screens, so the earlier login tap still counts
        // as the last click until this pause.
        StandIn.pastClickGuard();
        settings.findViewById(R.id.btn_exit).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return !UserSession.isLoggedIn();
            }
        });
        // After logout the token reads as an empty string rather than null.
        assertEquals("", UserSession.getToken());
    }

    @Test
    public void aUserWithAnEmptyWatchListLogsInWithNoError() {
        server.store.find("users", "phone", PHONE).put("optional", new JSONArray());
        sendCode();
        type(R.id.it_code, server.store.lastCode(PHONE));
        StandIn.pastClickGuard();
        // Settling before the reset lets late toasts from the screen's opening requests arrive
        // first, so they are cleared and not mistaken for login errors.
        StandIn.settle();
        ShadowToast.reset(); // the start's toasts (its requests sent before the stand-in was up)
        activity.findViewById(R.id.tv_login).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return UserSession.isLoggedIn();
            }
        });
        StandIn.settle();

        // An empty optional array must raise no toast at all, so null is the only passing value.
        assertNull(StandIn.lastToast());
    }

    @Test
    public void aWrongCodeLeavesTheUserLoggedOut() {
        sendCode();
        // Picks a code that must differ from the issued one: "000000", or "111111" if "000000"
        // happens to be the issued code.
        type(R.id.it_code, "000000".equals(server.store.lastCode(PHONE)) ? "111111" : "000000");
        StandIn.pastClickGuard();
        activity.findViewById(R.id.tv_login).performClick();
        // A failed login sets nothing to wait for, so settle gives the answer time to arrive
        // before the negative checks.
        StandIn.settle();

        assertFalse(UserSession.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePhoneIsCheckedBeforeAnyRequest() {
        activity.findViewById(R.id.tv_send_vc).performClick();
        // No looper run comes before this read, so the empty-phone toast is raised during the
        // click itself, before any request.
        assertEquals(activity.getString(R.string.msg_login_input_account_empty), StandIn.lastToast());

        // Ten digits, one short of the seeded phone's eleven, so the format check rejects the
        // number.
        type(R.id.login_account, "1380000000");
        activity.findViewById(R.id.tv_send_vc).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_phone_number), StandIn.lastToast());

        StandIn.settle();
        // After settling, the server has still issued no code for that number, which shows that no
        // request was sent.
        assertNull(server.store.lastCode("1380000000"));
    }
}
