/*
 * Error placeholder made of one centred TextView: a no-network drawable above a fixed two-line
 * message saying loading failed and to tap to refresh. It uses 20 dp between the icon and the
 * text, 4 dp of extra line spacing, and a colour state list from SkinCompatResources.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

/**
 * 错误信息展示view
 */

public class ErrorView extends LinearLayout {

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    /**
     * The other constructors delegate here, so the text view is built once per instance.
     */
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER);

        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 20));
        // In this resource-id form, 0 means no drawable on that side.
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_no_net, 0, 0);
        // The arguments are added spacing then multiplier: 4 dp extra on each line with a
        // multiplier of 1.
        view.setLineSpacing(DensityUtils.dpToPx(getContext(), 4), 1);
        view.setText("数据加载失败\n点击刷新");
        view.setTextColor(skin.support.content.res.SkinCompatResources.getColorStateList(getContext(), com.midenia.choiassociatedpress.R.color.cailianshe_new_light_grey));
        addView(view);
    }

}
