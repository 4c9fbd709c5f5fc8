/*
 * Checks ConfirmDialog on a bare Activity. With no message set, it shows the save-picture prompt
 * and passes cancel and confirm taps to its ConfirmCallback. With a message and no callback, it
 * hides the cancel button and confirm only dismisses it.
 */
package com.midenia.choiassociatedpress.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Saving a picture asks first; the answer reaches the callback, and a listener-less button closes the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class ConfirmDialogTest {

    @Test
    public void withoutAMessageItAsksToSaveAndReportsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The callback records each answer in click order, so the assertion also proves that each
        // button reaches exactly one callback method.
        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        });
        // The views are looked up only after show(), because the dialog's content view is set up
        // by then.
        dialog.show();
        assertEquals(activity.getString(R.string.confirm_save_image),
                ((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
        // Cancel is tapped first and confirm second. The recorded order must match, and after
        // cancel the confirm view can still be clicked.
        dialog.findViewById(R.id.tv_cancel).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("cancel", "confirm"), answers);
    }

    @Test
    public void aMessageDialogWithoutListenersClosesOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // Setting a message switches the dialog from the default save prompt to this text.
        dialog.setMessage("At most 3 items");
        dialog.setConfirmText("OK");
        dialog.show();
        // With no callback set, the cancel button is GONE, so it takes no space.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // Confirm without a listener falls back to closing the dialog, which isShowing then
        // reports.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
