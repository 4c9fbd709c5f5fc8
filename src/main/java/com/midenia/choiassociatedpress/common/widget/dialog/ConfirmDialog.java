/*
 * The setters only store texts, listeners and the callback; onCreate reads them when it builds the
 * views. They must therefore be called before the dialog is first shown, because later changes do
 * not reach the views. Each button's tap is resolved in a fixed order: its own listener, then the
 * callback, then dismiss. When a listener or the callback handles the tap, the dialog stays open
 * unless that code closes it.
 */
package com.midenia.choiassociatedpress.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * A message with a confirm and an optional cancel button. Without a message it asks whether to
 * save the picture. A button without a listener of its own closes the dialog; a ConfirmCallback
 * hears both buttons.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }

    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private ConfirmCallback callback;

    public ConfirmDialog(Context context) {
        super(context);
        // A window feature must be requested before the content is set, so it is done here rather
        // than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
    }

    public void setCancelText(CharSequence text) {
        cancelText = text;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        TextView messageView = (TextView) findViewById(R.id.tv_confirm_message);
        TextView confirmView = (TextView) findViewById(R.id.tv_confirm);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        // A null message falls back to the save-image question from the string resources.
        messageView.setText(message != null ? message : getContext().getString(R.string.confirm_save_image));
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
        // The cancel button shows when it is given a text, a listener or a callback.
        boolean hasCancel = cancelText != null || cancelListener != null || callback != null;
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        cancelView.setVisibility(hasCancel ? View.VISIBLE : View.GONE);
        if (cancelText != null) {
            cancelView.setText(cancelText);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes precedence: with both a confirm listener and a callback,
                // onConfirm is never called.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else if (callback != null) {
                    callback.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else if (callback != null) {
                    // This is the callback's own cancel method, not Dialog.cancel, so the dialog
                    // is not closed here.
                    callback.cancel();
                } else {
                    dismiss();
                }
            }
        });
    }
}
