/*
 * Builds its whole layout in code when constructed, with no layout resource: a vertical column of
 * title, message and a row of two buttons. Callers then fill in the texts and listeners through
 * the setters before showing it. Each setter writes straight to one of the four views made in the
 * constructor, so the setters can be called in any order, and again while the dialog is showing.
 */
package cn.com.solrinix.kaihu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The account-opening flow's confirm dialog: an optional title, a message, and cancel / confirm
 * buttons with their own texts and listeners.
 */
public class CommonDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;

    public CommonDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels for the current screen; at density 2.0 this gives 32 px, and at
        // 1.5 it gives 24 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // The title takes no space until setTitleVisible(true) is called, so a dialog with only a
        // message has no empty gap at the top.
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        // Only vertical padding is added, which puts the same gap above and below the message and
        // lines it up with the title on the left and right.
        messageView.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // Zero width with weight 1 on both buttons splits the row into two equal halves, whatever
        // the length of each button's text.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    /**
     * Clicking a button does not close the dialog on its own; a listener that should close it has
     * to call dismiss.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
