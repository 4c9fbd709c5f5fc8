/*
 * A text view that always reports itself as focused, so the marquee scrolling that TextView runs
 * only for focused or selected views keeps moving without the view ever taking input focus.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 仿跑马灯效果（无聚焦）
 */

public class MarqueeText extends AppCompatTextView {
    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
