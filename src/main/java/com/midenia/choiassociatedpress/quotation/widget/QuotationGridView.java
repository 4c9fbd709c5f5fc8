/*
 * Makes a GridView report the full height of all its rows instead of a height limited to its
 * parent, by replacing the height measure spec in onMeasure.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度按内容完全展开的GridView
 */
public class QuotationGridView extends GridView {
    public QuotationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuotationGridView(Context context) {
        super(context);
    }

    public QuotationGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold. With AT_MOST, the grid measures every row and takes their total
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
