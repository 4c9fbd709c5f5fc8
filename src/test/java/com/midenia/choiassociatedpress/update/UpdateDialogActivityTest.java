/*
 * Fills an UpdateInfo, starts UpdateDialogActivity through showActivity from a plain activity and
 * builds the dialog from the captured intent. It checks the title and description shown, that the
 * version number is saved in SharedPrefs under the activity's own file and key, and that tapping
 * update opens the store page for this app's package and finishes the dialog.
 */
package com.midenia.choiassociatedpress.update;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.util.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    @Test
    public void showsTheNewVersionAndSendsToTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateInfo info = new UpdateInfo();
        info.versionNo = "7.4.0";
        // Three line breaks in a row, which the dialog is expected to show as two.
        info.description = "快讯更快\n\n\n行情更稳";
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        // showActivity only starts an intent; the dialog is built from it below.
        UpdateDialogActivity.showActivity(tabs, info);
        Intent shown = shadowOf(tabs).getNextStartedActivity();

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, shown).setup().get();
        assertEquals("发现新版本 7.4.0", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        // The run of three line breaks shows as two.
        assertEquals("快讯更快\n\n行情更稳", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        // The version is saved as soon as the dialog opens, before any tap.
        assertEquals("7.4.0", new SharedPrefs(app, UpdateDialogActivity.UPDATE_PRE_FILE)
                .getString(UpdateDialogActivity.UPDATE_PRE_KEY, null));

        dialog.findViewById(R.id.tv_update).performClick();
        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The dialog finishes itself after sending the user to the store.
        assertTrue(dialog.isFinishing());
    }
}
