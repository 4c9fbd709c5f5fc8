/*
 * Robolectric test that writes a notice string into the "NOTICE_SHAREPREFERENCE" preferences and
 * then opens the monitor screen for topic "1", passed as the "paramData" extra. It checks the
 * right-side compound drawable of the screen's two radio buttons: present on the left button,
 * absent on the right. The preference is written before the activity is built because the screen
 * reads it during setup.
 */
package com.midenia.choiassociatedpress.monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.monitor.bean.MoniterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.util.SharedPrefs;

/** A watched topic's unseen news shows as a dot on its monitor screen's news tab, and only there. */
@RunWith(RobolectricTestRunner.class)
public class MonitorMainActivityTest {

    @Test
    public void aStoredNoticeOfTheTopicShowsOnItsNewsTab() {
        // The stored value "1,7" includes the id "1" given to the topic below, so the screen has a
        // notice for that topic to show.
        new SharedPrefs(RuntimeEnvironment.getApplication(), "NOTICE_SHAREPREFERENCE")
                .putString("KEY_MONITOR_NOTICE_new_CONTENT", "1,7");
        MoniterBean.Topic topic = new MoniterBean.Topic();
        topic.id = "1";
        topic.title = "Copper";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorMainActivity.class)
                .putExtra("paramData", topic);

        MonitorMainActivity activity = Robolectric.buildActivity(MonitorMainActivity.class, intent).setup().get();

        // Index 2 of getCompoundDrawables is the right-hand drawable slot, where the dot is
        // expected; the right button's null slot shows the dot is not on every tab.
        assertNotNull(((Button) activity.findViewById(R.id.radiobutton_left)).getCompoundDrawables()[2]);
        assertNull(((Button) activity.findViewById(R.id.radiobutton_right)).getCompoundDrawables()[2]);
    }
}
