/*
 * A replacement span that draws its text unchanged and adds a line below it, in its own colour and
 * stroke width. getSize measures the text and stores its width and the line's offset in fields
 * that draw then reads, so getSize must run for the span before draw does.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 * 会替换掉文本，加入下划线。
 */
public class UnderlineReplacementSpan extends ReplacementSpan {

    private Paint linePaint = new Paint();
    private int width;
    private float bottomPadding;
    private float lineY;

    public UnderlineReplacementSpan(int lineColor, float bottomPadding, float lineWidth) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        this.bottomPadding = bottomPadding;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Return the width of the span.
        width = (int) paint.measureText(text, start, end);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The offset counts from the line top: descent - top + padding, e.g. top -22, descent 6,
        // padding 4 gives 32 px. fm is never changed, so the line height stays the same.
        lineY = fontMetrics.descent - fontMetrics.top + bottomPadding;
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The line spans the width that getSize measured, starting at the span's x.
        canvas.drawLine(x, top + lineY, x + width, top + lineY, linePaint);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
