package com.midenia.choiassociatedpress.rolling.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The telegraph explain voucher: a reader who is not logged in is sent to log in first, and the
 * voucher stays open; a logged-in reader uses one voucher, and with none left the voucher stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceVoucherDialogTest {

    @Test
    public void usingTheVoucherLoggedOutOpensTheLogin() {
        UserSession.clear();
        ExperienceVoucherDialog dialog = Robolectric.buildActivity(ExperienceVoucherDialog.class).setup().get();

        dialog.findViewById(R.id.voucher_use).performClick();

        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isFinishing());
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aLoggedInReaderUsesHisOneVoucher() throws Exception {
        StandInServer server = StandInScreens.serve(folder.getRoot());
        try {
            UserSession.clear();
            StandIn.login(server, "13800000001");
            ExperienceVoucherDialog first = Robolectric.buildActivity(ExperienceVoucherDialog.class).setup().get();
            first.findViewById(R.id.voucher_use).performClick();
            StandInScreens.settle(1000);
            assertTrue(first.isFinishing());

            ExperienceVoucherDialog second = Robolectric.buildActivity(ExperienceVoucherDialog.class).setup().get();
            second.findViewById(R.id.voucher_use).performClick();
            StandInScreens.settle(1000);
            assertFalse(second.isFinishing());
        } finally {
            UserSession.clear();
            server.stop();
        }
    }
}
