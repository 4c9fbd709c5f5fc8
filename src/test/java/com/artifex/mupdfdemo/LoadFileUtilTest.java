/*
 * Calls LoadFileUtil.loadPDF from a bare activity. An empty address must start no activity. A real
 * address must start the document viewer with the address in the "url" extra and the title in
 * "title".
 */
package com.artifex.mupdfdemo;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A document link opens the document viewer on its address and title; no address opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class LoadFileUtilTest {

    @Test
    public void opensTheViewerOnTheDocument() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(from);

        LoadFileUtil.loadPDF(from, "公告", "");
        // getNextStartedActivity takes intents off the queue one at a time. This null therefore
        // shows that the empty address started nothing, and the next read can only see the viewer.
        assertNull(shadow.getNextStartedActivity());

        LoadFileUtil.loadPDF(from, "公告", "https://static.example/a/600000.pdf");
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://static.example/a/600000.pdf", viewer.getStringExtra("url"));
        assertEquals("公告", viewer.getStringExtra("title"));
    }
}
