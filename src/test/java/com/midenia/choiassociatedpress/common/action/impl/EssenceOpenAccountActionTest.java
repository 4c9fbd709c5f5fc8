/*
 * Runs the account-opening action under BareApplication and follows the intent it starts. The
 * action must start OpenAccountActivity with a url extra containing h5kh. That same intent then
 * builds the activity, whose web view, the first child of its frame layout, must have loaded that
 * exact url.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.com.solrinix.kaihu.activity.OpenAccountActivity;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class EssenceOpenAccountActionTest {

    @Test
    public void opensTheOpeningPageInItsWebView() {
        Application app = RuntimeEnvironment.getApplication();
        // All other arguments are empty, so the url comes from the action alone.
        new EssenceOpenAccountAction().execute(app, "", "", new HashMap<String, String>(), new Bundle());

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAccountActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url.contains("h5kh"));

        // Building from the started intent hands the activity the url extra as the action sent it.
        ActivityController<OpenAccountActivity> controller = Robolectric.buildActivity(OpenAccountActivity.class, started).setup();
        // The frame's id comes from the SDK's own R class, not the app's.
        ViewGroup frame = controller.get().findViewById(cn.com.solrinix.sdk.kaihu.R.id.frameLayout);
        EssenceKhWebView webView = (EssenceKhWebView) frame.getChildAt(0);
        assertNotNull(webView);
        // The WebView shadow records the url of the last loadUrl call.
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
