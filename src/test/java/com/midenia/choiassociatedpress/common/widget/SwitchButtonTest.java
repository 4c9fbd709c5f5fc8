/*
 * Builds a SwitchButton on a bare activity and follows its two background views and its listener.
 * It starts off. A click on its switch layout turns it on, shows the on view and notifies the
 * listener. setSwitchStatues(false) then turns it off again without a second notification.
 */
package com.midenia.choiassociatedpress.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings switches: a tap flips the state and tells the listener; setting it from code does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class SwitchButtonTest {

    @Test
    public void aTapFlipsTheStateAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null attribute set the switch takes its defaults, which start it off.
        SwitchButton button = new SwitchButton(activity, null);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                changes.add(isChecked);
            }
        });
        View on = button.findViewById(R.id.switch_on_bg_textview);
        View off = button.findViewById(R.id.switch_off_bg_textview);
        assertEquals(View.VISIBLE, off.getVisibility());
        assertEquals(View.GONE, on.getVisibility());

        // The click goes to switch_layout; the outer button itself is never clicked.
        button.findViewById(R.id.switch_layout).performClick();
        assertTrue(button.getSwitchStatues());
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(View.GONE, off.getVisibility());

        button.setSwitchStatues(false);
        assertFalse(button.getSwitchStatues());
        assertEquals(View.VISIBLE, off.getVisibility());
        // Only the tap's true is recorded; the false set from code adds no entry.
        assertEquals(Arrays.asList(true), changes);
    }
}
