/*
 * Builds a themed dialog from an inflated layout that holds a title, a message area, a content
 * container and two text buttons. The Builder setters store strings, listeners and an optional
 * view, and create reads all of them at once to fill the layout, so a setter called after create
 * does not affect that dialog. A button with no text is hidden. A button with text but no listener
 * is shown but does nothing when clicked. A message takes priority over a custom content view.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * Adds only two constructors to Dialog; Builder.create uses the one that takes a theme.
 */
public class NormalDialog extends Dialog {
    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder, so calls can be chained before create.
     */
    public static class Builder {
        private Context context;
        private String positiveText, negativeText;
        private String message;
        private String title;
        private DialogInterface.OnClickListener positiveListener,
                negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence, so this cast requires the resource to be plain,
            // unstyled string text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This view is used only when no message is set; create then replaces all children of the
         * content container with it.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveText,
                                         DialogInterface.OnClickListener listener) {
            // Same plain-text requirement as the resource form of setMessage.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, so one builder can produce
         * several dialogs from the same settings.
         */
        public NormalDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final NormalDialog dialog = new NormalDialog(context,
                    R.style.loading_dialog);
            // Inflating with a null parent drops the root's own layout params; addContentView
            // supplies match-parent width and wrap-content height instead.
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //set the title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            //set the positive button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click is forwarded with this dialog and BUTTON_POSITIVE.
                                    // Nothing here dismisses the dialog, so the listener must
                                    // dismiss it if that is wanted.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE removes the button from the layout instead of leaving an empty space.
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            //set the negative button
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Forwarded with BUTTON_NEGATIVE. As with the positive button,
                                    // the dialog stays open unless the listener dismisses it.
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

            }
            // When neither a message nor a content view was set, the message view and the content
            // area keep what the layout inflated with.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
