/*
 * TextView that, after its normal drawing, paints textString again in an asset font. The extra
 * text is centred horizontally and vertically and shifted down by textBottom pixels. It shares the
 * TextView's own Paint, so the typeface set in initPaint also applies to the regular text. The
 * setters only store values, which show on the next draw.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;
import skin.support.widget.SkinCompatSupportable;

/**
 * DESC:在视图中水平居中绘制文字，可设置向下偏移
 */

public class MoveBottomTextView extends SkinCompatTextView implements SkinCompatSupportable {
    private Paint paint;
    private CharSequence textString = "N0.1";
    private float textBottom;
    private boolean fakeBold;

    public MoveBottomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MoveBottomTextView(Context context){
        this(context, null);
    }

    public MoveBottomTextView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public void setTextString(CharSequence textString) {
        this.textString = textString;
    }

    public void setTextBottom(int textBottom) {
        this.textBottom = textBottom;
    }

    public void setFakeBoldText(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    private void initPaint() {
        // getPaint returns the view's own Paint, so changes here affect normal text drawing too.
        paint = getPaint();
        paint.setAntiAlias(true);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Cyrillic.ttf");
        paint.setTypeface(typeface);
        paint.setFakeBoldText(fakeBold);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(textString.toString());
        // Left edge that centres the text, e.g. view width 200 and text width 80 give 60.
        float baseLineX = (getWidth() - textWidth) / 2;
        // Centres the glyph box on the middle line and adds the offset; getHeight() / 2 is integer
        // division. Example: height 101, ascent -30, bottom 8 and textBottom 0 give 50 + (30 - 8)
        // / 2 = 61.
        float baseLineY = getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.bottom) / 2 + textBottom;
        canvas.drawText(textString.toString(), baseLineX, baseLineY, paint);
    }
}
