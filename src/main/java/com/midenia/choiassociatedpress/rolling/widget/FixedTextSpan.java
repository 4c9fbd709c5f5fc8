/*
 * Draws a piece of text at a fixed size given in sp and in a fixed colour, whatever the size of
 * the surrounding text. Both getSize and draw copy the host paint and change only its size, so the
 * reported width matches the drawn width. Only draw sets the colour, and it also moves the
 * baseline down by half a dp.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class FixedTextSpan extends ReplacementSpan {
    private float textSize;
    private Context context;
    private int color;


    public FixedTextSpan(Context context, float textSize, int color) {
        // The sp value is converted to pixels once here, so textSize holds pixels and
        // createTextPaint can apply it directly.
        this.textSize = DensityUtils.sp2px(context, textSize);
        this.context = context;
        this.color = color;
    }


    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        CharSequence content = text.subSequence(start, end);
        TextPaint p = createTextPaint(paint);
        // measureText returns a float width and the cast truncates it, so 42.7 px reports 42. fm
        // is left unchanged, so the line height comes from the host paint.
        return (int) p.measureText(content.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom,
                     Paint paint) {
        CharSequence content = text.subSequence(start, end);
        Paint p = createTextPaint(paint);
        p.setColor(color);
        // The baseline y is moved down by 0.5 dp, converted to pixels for the current density.
        canvas.drawText(content.toString(),
                x, y + DensityUtils.dp2px(context, 0.5f),
                p);
    }

    private TextPaint createTextPaint(Paint prototype) {
        // Copying the prototype keeps its typeface and flags, and the host paint stays unchanged
        // for the rest of the line.
        TextPaint p = new TextPaint(prototype);
        p.setTextSize(textSize);
        return p;
    }


}
