/*
 * Placeholder shown for empty content: a vertical, centred column with a hint text that has an
 * image above it and, 28 dp below, an image that acts as a button. Drawables and the text colour
 * come from SkinCompatResources. Callers set the hint by resource id or string and attach a click
 * listener to the image.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class EmptyView extends LinearLayout {

    private TextView hintView;
    private ImageView buttonView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    /**
     * Every other constructor delegates here, so initViews runs once per instance and the children
     * exist before any setter is called.
     */
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        hintView = new TextView(getContext());
        hintView.setGravity(Gravity.CENTER);
        // The 28 dp gap between the top drawable and the hint matches the margin above the button.
        hintView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 28f));
        // The drawable is sized from its own dimensions, and the null slots leave the left, right
        // and bottom sides empty.
        hintView.setCompoundDrawablesWithIntrinsicBounds(null,
                skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.empty_data),
                null,
                null);
        hintView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.empty_text));
        addView(hintView);

        buttonView = new ImageView(getContext());
        buttonView.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.empty_immediately));
        // Wrap-content keeps the button at the image's size, centred by this layout's gravity.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(getContext(), 28f);
        addView(buttonView, params);
    }

    public void setButtonClickListener(View.OnClickListener l) {
        // The listener is attached to the image only, not to the whole view.
        buttonView.setOnClickListener(l);
    }

    public void setHintText(@StringRes int resId) {
        hintView.setText(resId);
    }

    public void setHintText(CharSequence text) {
        hintView.setText(text);
    }
}
