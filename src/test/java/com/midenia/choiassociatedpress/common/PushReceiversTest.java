/*
 * Sends the broadcasts that the manifest's push receivers listen for, then inspects the next
 * activity the Application was asked to start. tapped() is the common path: broadcast the action
 * with the payload under the named extra, run the main looper so the receiver runs, and take the
 * started intent. Each push service uses its own extra key and JSON shape: an array of objects for
 * the Huawei click, and a single object for Xiaomi and JPush. Two tests set foreground and
 * first-run state first, because those decide whether a message shows anything.
 */
package com.midenia.choiassociatedpress.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import platform.util.SharedPrefs;

/** A tapped Huawei, Xiaomi or JPush notification (the push service's broadcast to the manifest's receivers) opens the page its payload names; a pass-through message, its dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private Intent tapped(String action, String extra, String payload) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).putExtra(extra, payload));
        // Robolectric delivers broadcasts on the main looper, so idling it is what runs the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next started intent off the shadow's queue; it is null if the receiver started
        // nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedHuaweiCommentPushOpensTheArticlesComments() {
        // type 2 with c 5: a reply to the reader's comment
        Intent opened = tapped("com.huawei.android.push.intent.CLICK", "pushMsg", "[{\"type\":\"2\",\"c\":5,\"id\":\"1001\"}]");
        // The comment-reply payload opens the detail screen for the id given in the payload.
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("article_id"));
        // This type also sets the screen's category extra to remind.
        assertEquals("remind", opened.getStringExtra("category"));
    }

    @Test
    public void aTappedHuaweiTelegraphPushOpensTheTelegraph() {
        // Type 1 with a schema: the detail_id parameter of the schema becomes the article_id
        // extra.
        Intent opened = tapped("com.huawei.android.push.intent.CLICK", "pushMsg",
                "[{\"type\":\"1\",\"schema\":\"cailianshe://telegram_detail?detail_id=1001\"}]");
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("article_id"));
    }

    @Test
    public void aTappedXiaomiTelegraphPushOpensTheTelegraph() {
        Intent opened = tapped("com.xiaomi.mipush.RECEIVE_MESSAGE", "content",
                "{\"type\":1,\"schema\":\"cailianshe://telegram_detail?detail_id=1001\"}");
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("article_id"));
        // The Xiaomi path also flags the start with push set to true.
        assertTrue(opened.getBooleanExtra("push", false));
    }

    @Test
    public void aTappedTalkPushOpensTheLoginForALoggedOutReader() {
        Intent opened = tapped("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA",
                "{\"type\":1,\"schema\":\"cailianshe://feature_list_detail\"}");
        // The feature-list link opens the login screen instead of its target.
        assertEquals(UserLoginActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aHuaweiPassThroughMessageWithATitleShowsItsDialog() throws Exception {
        // on a Huawei phone (Robolectric resets Build after the test), the app in the foreground, past its first run
        ShadowBuild.setManufacturer("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        new SharedPrefs(app, "first_install").putBoolean("first_install", false);
        StandInScreens.appOnTop(app, true);

        // The title field is itself a JSON object carrying type, title and schema; content holds
        // the message text.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("pushMsg",
                "{\"content\":\"Harbour\",\"title\":{\"type\":\"1\",\"title\":\"Telegraph\",\"schema\":\"cailianshe://telegram_detail?detail_id=1001\"}}"));
        // no main tab yet: the dialog comes after 1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The dialog receives the payload's title, content and schema as its title, message and
        // schema extras.
        assertEquals(TestDialog.class.getName(), opened.getComponent().getClassName());
        assertEquals("Telegraph", opened.getStringExtra("title"));
        assertEquals("Harbour", opened.getStringExtra("message"));
        assertEquals("cailianshe://telegram_detail?detail_id=1001", opened.getStringExtra("schema"));
    }

    @Test
    public void aJPushNotificationWithoutCustomFieldsInTheForegroundOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SharedPrefs(app, "first_install").putBoolean("first_install", false);
        StandInScreens.appOnTop(app, true);

        // A received notification with only an id and alert text, no custom fields, must start
        // nothing, even after 1 s of looper time.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.ALERT", "Harbour"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
