package com.midenia.choiassociatedpress.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.hmpush.HuaweiPushRevicer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped Huawei push notification opens the page its payload names. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    @Test
    public void aTappedCommentPushOpensTheArticlesComments() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // type 2 with c 5: a reply to the reader's comment
        extras.putString("pushMsg", "[{\"type\":\"2\",\"c\":5,\"id\":\"1001\"}]");
        new HuaweiPushRevicer().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("article_id"));
        assertEquals("remind", opened.getStringExtra("category"));
    }
}
