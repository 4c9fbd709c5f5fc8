package com.midenia.choiassociatedpress.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.midenia.choiassociatedpress.comment.CommentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped Huawei or Xiaomi push notification (the push service's broadcast to the manifest's receivers) opens the page its payload names. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private Intent tapped(String action, String extra, String payload) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).putExtra(extra, payload));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedHuaweiCommentPushOpensTheArticlesComments() {
        // type 2 with c 5: a reply to the reader's comment
        Intent opened = tapped("com.huawei.android.push.intent.CLICK", "pushMsg", "[{\"type\":\"2\",\"c\":5,\"id\":\"1001\"}]");
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("article_id"));
        assertEquals("remind", opened.getStringExtra("category"));
    }

    @Test
    public void aTappedXiaomiTelegraphPushOpensTheTelegraph() {
        Intent opened = tapped("com.xiaomi.mipush.RECEIVE_MESSAGE", "content",
                "{\"type\":1,\"schema\":\"cailianshe://telegram_detail?detail_id=1001\"}");
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("article_id"));
        assertTrue(opened.getBooleanExtra("push", false));
    }
}
