/*
 * Saves an api3 address through the debug screen's field and button, turns the test environment
 * on, and re-runs AppConfig.initHosts to see which host it chooses. A saved address is used as the
 * host, and a whitespace-only one leads to the built-in test host. AppConfig keeps this as static
 * state, so the After method switches back to production hosts for the tests that follow.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug screen's stored address is the test environment's host; an emptied one falls back to the fixed one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIPActivityTest {

    @After
    public void production() {
        // Without this reset, later tests in the same run would still see the test environment and
        // the saved host.
        AppConfig.IS_TEST_ENV = false;
        AppConfig.initHosts(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theStoredApi3AddressIsTheHostInTheTestEnvironment() throws InterruptedException {
        ChangeIPActivity activity = Robolectric.buildActivity(ChangeIPActivity.class).setup().get();
        save(activity, "dev-api3.newsapp.example:8080");

        AppConfig.IS_TEST_ENV = true;
        AppConfig.initHosts(RuntimeEnvironment.getApplication());
        assertEquals("dev-api3.newsapp.example:8080", AppConfig.currentApi3Host);

        // Whitespace only counts as no address, so the fixed test-environment host takes over.
        save(activity, "  ");
        AppConfig.initHosts(RuntimeEnvironment.getApplication());
        assertEquals("t-api3.newsapp.example", AppConfig.currentApi3Host);
    }

    private static void save(ChangeIPActivity activity, String address) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editTextApi3)).setText(address);
        Thread.sleep(600); // past the button's double-tap guard (wall clock)
        activity.findViewById(R.id.btn1).performClick();
        // Runs whatever the click posted to the main looper, so the save is done before initHosts
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
