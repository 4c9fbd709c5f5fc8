/*
 * Forces the height to the width divided by 2.29, whatever height the parent asked for.
 */
package com.midenia.choiassociatedpress.common.widget.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width in the banners' ratio of 22.9 to 10.
 */
public class HeightRatioRelativeLayout extends RelativeLayout {

    /**
     * Width over height: 22.9 / 10.
     */
    static final float WIDTH_TO_HEIGHT = 2.29f;

    public HeightRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Truncates: a width of 1080 gives 1080 / 2.29 = 471.6, or 471 px.
        int height = (int) (width / WIDTH_TO_HEIGHT);
        // EXACTLY makes the layout and its children use that height; the width spec is passed on
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
