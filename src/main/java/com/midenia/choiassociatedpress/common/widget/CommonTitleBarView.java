/*
 * Provides a RelativeLayout that fills itself with the widget_common_title_bar_view layout as soon
 * as it is built. Each of the three constructors calls inflateLayout after the superclass
 * constructor, so the view is complete whether it is created in code or from XML.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;

/**
 * <p>Description 最基础的titlebar</p>
 */
public class CommonTitleBarView extends RelativeLayout {
    public CommonTitleBarView(Context context) {
        super(context);
        inflateLayout();
    }

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // Passing this as root with attach set to true adds the inflated views directly as
        // children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_common_title_bar_view, this, true);
    }
}
