/*
 * Builds MainTabActivity with Robolectric and checks its tab host, the user agreement dialog on
 * first install, and the double back press that leaves the app. Every test goes through start,
 * which keeps the controller so the @After method can take the activity through pause, stop and
 * destroy. For the second back press, the exit test installs a SecurityManager whose exit check
 * throws, because the app's exit call would otherwise end the JVM that runs the tests.
 */
package com.midenia.choiassociatedpress.main;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.widget.UserAgreementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import platform.util.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its five tabs, the user agreement on the first run, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * Set by start; destroy dereferences it, so every test has to call start.
     */
    private ActivityController<MainTabActivity> controller;

    /** Gone as when the user leaves it, so it no longer takes the app-wide events. */
    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private MainTabActivity start() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        return controller.get();
    }

    @Test
    public void fiveTabsOpenOnTheTelegraphAndTheFirstRunAsksForTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = start();
        // Runs posted main-thread work so the agreement dialog and the first tab exist before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("rollingmain", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        UserAgreementDialog dialog = (UserAgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.user_agreement_yes).performClick();
        assertFalse(dialog.isShowing());
        // Accepting the agreement writes first_install false; the default of true makes a missing
        // key fail the check.
        assertFalse(new SharedPrefs(app, "first_install").getBoolean("first_install", true));
    }

    @Test
    public void backOnceWarnsBackTwiceLeaves() {
        MainTabActivity tabs = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (returns true) and only shows a toast; the activity keeps
        // running.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(tabs.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());

        // The second press finishes every screen, then ends the process: the exit is stopped here.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, including restoring the manager
        // later; only checkExit throws, carrying the exit status in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } finally {
            // Restores the earlier manager so later tests run without the exit check.
            System.setSecurityManager(previous);
        }
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void eachTabShowsItsPage() {
        MainTabActivity tabs = start();
        shadowOf(Looper.getMainLooper()).idle();
        TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
        // rollingmain is the tab shown at start, so it comes last and every step switches to a
        // different tab; each tab's fragment must have a view once the looper is idle.
        String[] tags = {"detail", "vip", "quotation", "more", "rollingmain"};
        for (int i = 0; i < tags.length; i++) {
            tabHost.setCurrentTabByTag(tags[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[i], tabHost.getCurrentTabTag());
            assertNotNull(tags[i], tabs.getSupportFragmentManager().findFragmentByTag(tags[i]).getView());
        }
    }
}
