/*
 * Makes a ListView measure all its rows rather than a scrolling window, by swapping the height
 * constraint for a huge AT_MOST bound.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 继承ListView实现自适应高度
 */
public class MeasureHeightListView extends ListView {
    public MeasureHeightListView(Context context) {
        super(context);
    }

    public MeasureHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting Integer.MAX_VALUE right by 2
        // gives 536870911, the largest size that fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
