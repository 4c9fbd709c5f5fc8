/*
 * Draws a vertical column of dots centred horizontally. The first dot, at y = 20, is a filled
 * radius-8 circle, or when checked a radius-4 fill inside a radius-8 ring. Any further dots sit
 * dotSpacing apart in the second colour. Each layout pass records the size and centre and sets
 * dotCount to 1. setchecked switches the first dot's style and redraws.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class AutoExtendDotView extends View {
    /**
     * Filled in by onLayout from the measured size; centerX is the x of every dot.
     */
    private int viewWidth, viewHeight;
    private int dotCount;
    private boolean checked;
    private int centerX;

    private Paint fillPaint, dotPaint, strokePaint;
    /**
     * dotSpacing is the pixel gap between dot centres.
     */
    private int dotOffset, dotSpacing = 50;
    private Context context;

    public AutoExtendDotView(Context context) {
        this(context, null);
    }

    public AutoExtendDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoExtendDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Theme colours are read once here, so the paints keep the colours of the theme current at
        // construction.
        fillPaint.setColor(CommonUtils.getThemeColor(this.context, R.color.skin_FFCC33_FF9A02, R.color.skin_FFCC33_FF9A02_white));
        fillPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(CommonUtils.getThemeColor(this.context, R.color.skin_272A36_F2F2F2, R.color.skin_272A36_F2F2F2_white));
        dotPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(CommonUtils.getThemeColor(this.context, R.color.skin_FFCC33_FF9A02, R.color.skin_FFCC33_FF9A02_white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3.0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        centerX = viewWidth / 2;
        // Reset to 1 on each layout pass, so onDraw's loop runs only for i == 0.
        dotCount = 1;
        Log.i("AutoExtendDotView", "onLayout: count = " + dotCount + " mViewHeight" + viewHeight);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dotCount; i++) {
            if (i == 0) {
                if (checked) {
                    // Checked: a small fill ringed by a stroke of width 3 at radius 8, the same
                    // outer size as the unchecked dot.
                    canvas.drawCircle(centerX, 20, 4, fillPaint);
                    canvas.drawCircle(centerX, 20, 8, strokePaint);
                } else {
                    canvas.drawCircle(centerX, 20, 8, fillPaint);
                }
            } else {
                // Centres step down by dotSpacing. Example: i = 2 gives y = 50 * 2 + 20 = 120,
                // radius 6.
                canvas.drawCircle(centerX, dotSpacing * i + 20, 6, dotPaint);
            }
        }
    }

    public void setchecked(boolean checked) {
        this.checked = checked;
        // invalidate schedules onDraw, so the new style appears on the next frame.
        invalidate();
    }
}
