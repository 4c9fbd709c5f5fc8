/*
 * Dialog that shows one message with a close control. onCreate inflates the layout, initViews
 * finds the message view and wires the close button to dismiss, then the window is stretched to
 * the screen width and centred. setMessage writes into the view found in initViews, so it needs
 * onCreate to have run first; before that messageView is still null.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class MasterTipsDialog extends Dialog {

    /**
     * Kept so onCreate can read the screen width through DensityUtils.
     */
    private Context context;
    private TextView messageView;

    public MasterTipsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MasterTipsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_quo_master_tips);
        initViews();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Only the width changes; the height keeps whatever the window attributes already
            // held.
            lp.width = DensityUtils.getScreenWidth(context);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
        }
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.dialog_quo_master_tips);

        findViewById(R.id.dialog_quo_master_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
