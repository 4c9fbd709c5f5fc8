package com.midenia.choiassociatedpress.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push that the Huawei or Xiaomi push service broadcasts reaches the app's receiver for it. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private static String receiverOf(String action) {
        Intent push = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(1, found.size());
        return found.get(0).activityInfo.name;
    }

    @Test
    public void pushIntentsResolveToTheAppsReceivers() {
        assertEquals("com.midenia.choiassociatedpress.common.hmpush.HuaweiPushRevicer",
                receiverOf("com.huawei.android.push.intent.RECEIVE"));
        assertEquals("com.midenia.choiassociatedpress.common.hmpush.HuaweiPushRevicer",
                receiverOf("com.huawei.android.push.intent.REGISTRATION"));
        assertEquals("com.midenia.choiassociatedpress.common.xiaomipush.XiaoMiPushRevicer",
                receiverOf("com.xiaomi.mipush.RECEIVE_MESSAGE"));
        assertEquals("com.midenia.choiassociatedpress.common.xiaomipush.XiaoMiPushRevicer",
                receiverOf("com.xiaomi.mipush.MESSAGE_ARRIVED"));
    }
}
