/*
 * Sizes an ImageView so that its width and height keep a fixed width-to-height ratio. When the
 * parent fixes exactly one dimension, onMeasure works out the other from it and then hands both
 * specs on to ImageView's own measuring.
 */
package com.midenia.choiassociatedpress.more.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmartImageView extends ImageView {

    /**
     * Width divided by height. setRatio replaces it, and the new value is read on the next measure
     * pass.
     */
    private float ratio = 2.43f;

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthValue = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightValue = MeasureSpec.getSize(heightMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // Example with ratio 2.43, an exact width of 486 and no padding: 486 / 2.43 + 0.5 = 200.5,
        // which truncates to a height of 200. The added 0.5 rounds to the nearest pixel.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthValue / ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightValue * ratio + 0.5f), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
