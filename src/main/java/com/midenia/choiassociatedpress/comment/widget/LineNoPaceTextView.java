/*
 * Trims from the measured height the space below the last line's descent, so the view ends where
 * its last glyphs end; onMeasure subtracts the gap that getBottomGap reads from the laid-out last
 * line.
 */
package com.midenia.choiassociatedpress.comment.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class LineNoPaceTextView extends AppCompatTextView {

    public LineNoPaceTextView(Context context) {
        this(context, null);
    }

    public LineNoPaceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineNoPaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Rect textBounds = new Rect();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        setMeasuredDimension(width, height - getBottomGap());
    }

    /**
     * Extra space below the descent of the last line, removed from the measured height.
     */
    private int getBottomGap() {
        // With no lines this is -1 and the gap stays 0.
        final int lineCount = getLineCount() - 1;
        int gap = 0;
        if (lineCount >= 0) {
            final Layout layout = getLayout();
            final int bottom = getLineBounds(lineCount, textBounds);
            // The trim applies only when the measured height equals the layout's own height;
            // otherwise nothing is removed.
            if (getMeasuredHeight() == layout.getHeight()) {
                final TextPaint paint = layout.getPaint();
                final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                final int descent = bottom + fontMetricsInt.descent;
                // E.g. baseline 40 plus descent 10 gives 50, and a line bottom of 58 leaves a gap
                // of 8.
                gap = textBounds.bottom - descent;
            }
        }
        return gap;
    }

}
