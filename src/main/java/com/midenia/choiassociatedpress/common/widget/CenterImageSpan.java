/*
 * An ImageSpan that centres its drawable vertically on the surrounding text and can print a short
 * label over the image. getSize stretches the line's font metrics so the line is tall enough for
 * the image when it is centred on the font's middle. draw moves the canvas to that same centre and
 * paints the drawable there, then paints the label if one was given, using a bold blue paint that
 * initPaint sets up. The drawable is fetched through a weak-reference cache, so repeated draws
 * reuse it for as long as it stays reachable.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.midenia.choiassociatedpress.common.util.DensityUtils;

import java.lang.ref.WeakReference;

public class CenterImageSpan extends ImageSpan {
    private final String tag = "CenterImageSpan";

    /**
     * Holds the drawable last fetched by getCachedDrawable; once nothing else refers to it, the
     * garbage collector may clear it and it is fetched again.
     */
    private WeakReference<Drawable> cachedDrawable;

    private Context context;
    private String text;
    /**
     * Set only by the four-argument constructor, and only for a non-empty label; the other
     * constructors leave it false, so draw paints the image alone.
     */
    private boolean hasText;

    /**
     * Created only in initPaint, which only the four-argument constructor calls; draw reads it
     * only when hasText is true.
     */
    private TextPaint textPaint;

    public CenterImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.context = context;
    }

    public CenterImageSpan(Context context, int resourceId, int verticalAlignment, String t) {
        super(context, resourceId, verticalAlignment);
        text = t;
        this.context = context;
        if (!TextUtils.isEmpty(text)) {
            hasText = true;
        }
        initPaint();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // fm is null when the caller wants only the width. Example: ascent -20, descent 5 gives
        // fontHeight 25 and centerY -20 + 12 = -8; a 30 px drawable then sets ascent/top to -23
        // and descent/bottom to 7.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // The width is the right edge of the drawable's bounds, which equals its width when the
        // bounds start at 0.
        return rect.right;
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#247DE1"));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD); // 文本加粗
        textPaint.setAntiAlias(true); // 指定是否使用抗锯齿功能
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // Baseline plus descent gives the bottom of the font box, and subtracting half the font
        // height gives its middle, e.g. y 100, descent 5, height 25 gives 93.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int drHeight = drawable.getBounds().bottom - drawable.getBounds().top;
        // The image top goes half its height above the centre, then 2 px higher, e.g. 93 - 15 - 2
        // = 76 for a 30 px drawable.
        int transY = centerY - drHeight / 2 - 2;

        // The drawable draws at its own bounds, so translating puts it at the span's x and the
        // computed top; restore undoes this afterwards.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        if (hasText) {
            int halfHeight = drawable.getBounds().height() / 2;
            float stringLength = paint.measureText(this.text);
            float lengthLeft = (drawable.getBounds().width() - stringLength) / 2;
            // The baseline is half the image height plus half of (|ascent| - descent), e.g. (20 -
            // 5) / 2 = 7 in integer maths, plus 15 gives 22.
            float startY = (Math.abs(fmPaint.ascent) - fmPaint.descent) / 2 + halfHeight;
            textPaint.setTextSize(DensityUtils.sp2px(context, 11));
            canvas.drawText(this.text, lengthLeft, startY, textPaint);
        }
        canvas.restore();
    }

    /**
     * Returns the drawable, cached in a weak reference.
     */
    private Drawable getCachedDrawable() {
        // Reads the field once, so the null check and get() act on the same reference.
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;
        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }
        return d;
    }
}
