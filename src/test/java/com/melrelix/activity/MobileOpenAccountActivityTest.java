/*
 * Drives the account-opening web screen through the bridge object its WebView registers as
 * "khmobile". AccountAction starts the screen from a bare activity, and the test builds the
 * recorded intent into a resumed screen. It then calls bridge methods directly, as page script
 * would, and checks their return values or the next activity the screen started.
 */
package com.melrelix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jalvirex.mobile.video.activity.ApplyVideoActivity;
import com.melrelix.commoninterface.HBAccount;
import com.melrelix.commoninterface.JsToJava;
import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.common.action.impl.AccountAction;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The opening page's calls to "khmobile" reach their plugins, which answer the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class MobileOpenAccountActivityTest {

    @Test
    public void pluginsAnswerThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton must be set up before AccountAction runs; empty strings fill the remaining
        // init arguments.
        HBAccount.getInstance().init(app, "app", "", "", "");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Empty ids with an empty map and bundle are enough for the action to start the screen;
        // its intent is read from the shadow next.
        new AccountAction().execute(from, "", "", new HashMap<String, String>(), new Bundle());
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        MobileOpenAccountActivity activity = Robolectric.buildActivity(MobileOpenAccountActivity.class, open).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The bridge object is read back from the shadow WebView, so calls reach Java without any
        // page being loaded.
        JsToJava page = (JsToJava) Shadows.shadowOf(activity.webView).getJavascriptInterface("khmobile");

        assertEquals("official", page.getChannelName());

        // callPhone must start an ACTION_CALL intent whose data is "tel:" followed by the number
        // exactly as given.
        page.callPhone("95500");
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95500", call.getDataString());

        // With a full user record the bridge answers "OK" and starts the queue screen; with an
        // empty user_id it answers an empty string.
        assertEquals("OK", page.videoWitness("{\"user_id\":\"7\",\"user_name\":\"Li\",\"org_id\":\"3\",\"jsessionid\":\"s1\"}"));
        assertEquals(ApplyVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("", page.videoWitness("{\"user_id\":\"\",\"user_name\":\"Li\",\"org_id\":\"3\",\"jsessionid\":\"s1\"}"));

        // no licence: the certificate library holds no certificate
        assertEquals("", page.fileIsExists("{\"userId\":\"u\",\"mediaid\":\"certificate\",\"type\":\"tw\"}"));
    }
}
