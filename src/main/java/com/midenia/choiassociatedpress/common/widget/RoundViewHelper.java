package com.midenia.choiassociatedpress.common.widget;

import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;

/**
 * Gives a view the rounded background of the RoundTextView attributes: fill colour, corner
 * radius, border width and colour. The colours are kept as resources, so b() takes them again
 * after a skin change.
 */
public class RoundViewHelper {

    private final View view;
    private final RoundDrawable background = new RoundDrawable();
    private int backgroundColorRes;
    private int backgroundColor;
    private int strokeColorRes;
    private int strokeColor;
    private final int strokeWidth;

    public RoundViewHelper(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        backgroundColorRes = a.getResourceId(R.styleable.RoundTextView_rtv_backgroundColor, 0);
        backgroundColor = a.getColor(R.styleable.RoundTextView_rtv_backgroundColor, 0);
        background.setCornerRadius(a.getDimension(R.styleable.RoundTextView_rtv_cornerRadius, 0));
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rtv_strokeWidth, 0);
        strokeColorRes = a.getResourceId(R.styleable.RoundTextView_rtv_strokeColor, 0);
        strokeColor = a.getColor(R.styleable.RoundTextView_rtv_strokeColor, 0);
        a.recycle();
        applySkin();
    }

    /** Applies the colours again (after a skin change). */
    public void applySkin() {
        int fill = backgroundColorRes != 0 ? ContextCompat.getColor(view.getContext(), backgroundColorRes) : backgroundColor;
        int stroke = strokeColorRes != 0 ? ContextCompat.getColor(view.getContext(), strokeColorRes) : strokeColor;
        background.setColor(fill);
        if (strokeWidth > 0) {
            background.setStroke(strokeWidth, stroke);
        }
        view.setBackground(background);
    }
}
