package com.midenia.choiassociatedpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.talk.state.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import server.StandInServer;

/** A token the server no longer knows, or closing the go-offline dialog, logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class GoOfflineDialogTest {
    private boolean loggedOut;
    private StandInServer server;

    /**
     * EventBus delivers Marker posts here by method name and argument type; this flag is how the
     * tests see the logout event.
     */
    public void onEvent(Marker marker) {
        loggedOut = true;
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        EventBus.getDefault().register(this);
        UserInfo2 user = new UserInfo2();
        user.uid = "1001";
        user.token = "a-token-the-server-forgot";
        UserSession.saveUserInfo(user);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    @Test
    public void aTokenTheServerRefusesLogsOut() {
        LoginByEmailActivity top = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        AccountApi.checkTokenLock(new ActionCallback() {
        });
        // The token check's answer comes back over the network, so the test polls until the
        // session is gone before it asserts anything.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return !UserSession.isLoggedIn();
            }
        });
        assertTrue(loggedOut);
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closingTheDialogLogsOut() {
        GoOfflineDialog dialog = Robolectric.buildActivity(GoOfflineDialog.class).setup().get();
        StandIn.pastClickGuard();
        dialog.findViewById(R.id.btn_go_offline_close).performClick();

        // Checked right after the click with no waiting, so logging out on close has to happen on
        // the calling thread.
        assertFalse(UserSession.isLoggedIn());
        assertTrue(loggedOut);
        StandIn.settle();
    }
}
