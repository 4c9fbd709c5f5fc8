/*
 * A skinnable TextView that shortens its text just before each draw. setText records the latest
 * text, and onDraw calls ellipsize, which cuts anything at least maxLength characters long to its
 * first maxLength characters followed by "...".
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import skin.support.widget.SkinCompatTextView;

public class EllipsisEndTextView extends SkinCompatTextView {

    private int maxLength = 8;
    private CharSequence originalText;

    public EllipsisEndTextView(Context context) {
        this(context, null);
    }

    public EllipsisEndTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsisEndTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The length limit comes from index 0 of the styleable, with a default of 8.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ellipsis_EndTextView);
        maxLength = ta.getInteger(0, 8);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ellipsize();
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The stored text is what gets measured at draw time, including text set by ellipsize
        // itself.
        this.originalText = text;
    }

    private void ellipsize() {
        if (originalText == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(originalText);
        // The comparison is >=, so text of exactly the limit also gets the suffix. With maxLength
        // 8, "ABCDEFGHIJ" becomes "ABCDEFGH...".
        if (originalText.length() >= maxLength) {
            setText(sb.subSequence(0, maxLength) + "...");
        }
    }
}
