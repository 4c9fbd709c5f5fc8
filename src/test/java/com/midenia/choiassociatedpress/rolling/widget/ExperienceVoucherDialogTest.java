package com.midenia.choiassociatedpress.rolling.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The telegraph explain voucher: a reader who is not logged in is sent to log in first, and the
 * voucher stays open.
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
}
