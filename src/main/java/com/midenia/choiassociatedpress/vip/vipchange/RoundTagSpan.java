/*
 * Draws a span's text as a chip: a rounded rectangle in the background colour with the text on top
 * in the text colour. getSize measures the text plus 3dp of padding on each side, stores that as
 * textWidth, and reserves another 4dp after it as a gap. draw uses the textWidth stored by the
 * last getSize call, so each span instance must be measured before it is drawn and should not be
 * shared between different texts.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.Log;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

/**
 * 带圆角和背景色的TextSpan
 */
public class RoundTagSpan extends ReplacementSpan {

    private int padding;
    private int backgroundColor;
    private int textColor;
    private Context context;
    /**
     * Chip width in pixels set by getSize and read by draw; it is 0 until getSize has run.
     */
    private int textWidth;

    public RoundTagSpan(Context context, int backgroundColor, int textColor) {
        super();
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = DensityUtils.dp2px(context, 3.0f);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // For example, with text measuring 40px and 3dp padding at 3x density (9px), textWidth is
        // 40 + 18 = 58.
        textWidth = (int) (paint.measureText(text, start, end) + padding * 2);
        int gapWidthDecider = DensityUtils.dp2px(context, 4.0f);
        // The extra 4dp lies outside the painted rectangle, so it shows as empty space between
        // this chip and the next text.
        return textWidth + gapWidthDecider;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        Log.d("RoundSpan", "draw top=" + top + ",bottom=" + bottom);
        // The rectangle runs from 3dp above the font ascent down to the descent on the baseline y,
        // and covers textWidth pixels from x, so the gap is left unpainted.
        RectF rect = new RectF(x, y + paint.ascent() - DensityUtils.dp2px(context, 3.0f), textWidth + x,
                y + paint.descent());
        paint.setColor(backgroundColor);
        // The corner radius reuses the padding value, so both are 3dp.
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(textColor);
        // The text starts one padding in from the chip's left edge and is raised 1dp above the
        // baseline.
        canvas.drawText(text, start, end, x + padding, y - DensityUtils.dp2px(context, 1.0f), paint);
        // 画完设置为之前的颜色
        paint.setColor(color);
    }
}
