/*
 * Shows a title and a block of text in a content-sized dialog with a close icon. Both strings come
 * from the constructor or the setters, and onCreate copies them into the views only when they are
 * not blank, so blank values leave whatever text the layout defines.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.melrelix.utils.StringUtils;

public class ScrollTextDialog extends Dialog {

    private TextView contentView, titleView;
    private ImageView closeButton;

    private Context context;

    private String content, title;

    public ScrollTextDialog(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.scroll_text_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();

        lp.copyFrom(window.getAttributes());
        // WRAP_CONTENT in both directions sizes the window to the layout, and the transparent
        // background removes the default dialog frame.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (!StringUtils.isBlank(content)) contentView.setText(content);
        if (!StringUtils.isBlank(title)) titleView.setText(title);
    }

    /**
     * Only stores the value and does not touch the view, so it shows only if called before
     * onCreate runs for the first time.
     */
    public void setDialogContent(String content) {
        this.content = content;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }
}
