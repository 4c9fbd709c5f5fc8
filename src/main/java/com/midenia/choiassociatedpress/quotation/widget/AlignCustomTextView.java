/*
 * Draws plain String text itself so that lines fill the full width. Every line except the last
 * gets its spare width spread evenly between its characters, and the last line is drawn
 * left-aligned at the left padding. With the justify attribute set, a text that fits on one line
 * is stretched as well. Text that is not a plain String, such as spanned text, falls back to
 * normal TextView drawing.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.Log;

import com.midenia.choiassociatedpress.R;

import skin.support.widget.SkinCompatTextView;

public class AlignCustomTextView extends SkinCompatTextView {// 支持两端对齐
    private boolean justify;
    private int normalColor;
    private int nightColor;

    public AlignCustomTextView(Context context) {
        this(context, null);
    }

    public AlignCustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.justify = false;
        readAttributes(context, attrs);
    }

    /**
     * Index 0 of the AlignCustomTextView styleable is the justify flag, which is false when
     * absent. The TypedArray is recycled once it has been read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignCustomTextView);
        justify = typedArray.getBoolean(0, false);
        normalColor = typedArray.getColor(1,
                context.getResources().getColor(R.color.skin_E5EAED_262626));
        nightColor = typedArray.getColor(1,
                context.getResources().getColor(R.color.skin_E5EAED_262626_white));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence originText = this.getText();
        if (!(originText instanceof String)) {
            super.onDraw(canvas);
        } else {
            String text = (String) originText;
            Layout layout = this.getLayout();

            // Lines come from the TextView's own layout, so wrapping matches normal drawing.
            // Baselines are shifted by the top padding because layout coordinates do not include
            // it and super.onDraw is not called here.
            for (int lineNum = 0; lineNum < layout.getLineCount(); ++lineNum) {
                int lineBaseline = layout.getLineBaseline(lineNum) + getPaddingTop();
                int start = layout.getLineStart(lineNum);
                int end = layout.getLineEnd(lineNum);
                // The single-line check comes first, so with justify on the only line is stretched
                // instead of taking the last-line branch.
                if (this.justify && layout.getLineCount() == 1) {
                    this.drawJustifiedLine(canvas, text.substring(start, end), lineBaseline, StaticLayout.getDesiredWidth(text, start, end, this.getPaint()));
                } else if (lineNum == layout.getLineCount() - 1) {
                    // substring(start) takes the rest of the text, and break ends the loop after
                    // the last line.
                    canvas.drawText(text.substring(start), (float) this.getPaddingLeft(), (float) lineBaseline, this.getPaint());
                    break;
                } else {
                    this.drawJustifiedLine(canvas, text.substring(start, end), lineBaseline, StaticLayout.getDesiredWidth(text, start, end, this.getPaint()));
                }
            }
        }
    }

    /**
     * The gap is the width left inside the padding divided by the spaces between characters. For
     * example, a 300px view with 10px padding on each side and a 5-character line measuring 200px
     * gets (300 - 200 - 10 - 10) / 4 = 20px after each character.
     */
    private void drawJustifiedLine(Canvas canvas, String line, float lineY, float desiredWidth) {
        Log.d("", "");
        if (line.length() >= 1) {
            float x = (float) this.getPaddingLeft();
            boolean isEnterNewLine = line.charAt(line.length() - 1) == 10;
            int wordNum = line.length() - 1;
            // A line ending in a newline (char 10), or a single character, has no gaps to fill and
            // is drawn in one piece at the left padding.
            if (!isEnterNewLine && wordNum != 0) {
                float gapLen = ((float) this.getMeasuredWidth() - desiredWidth - (float) this.getPaddingLeft() - (float) this.getPaddingRight()) / (float) wordNum;

                for (int i = 0; i < line.length(); ++i) {
                    String currentCharString = String.valueOf(line.charAt(i));
                    float currentCharLen = StaticLayout.getDesiredWidth(currentCharString, this.getPaint());
                    canvas.drawText(currentCharString, x, lineY, this.getPaint());
                    // x advances by the character's own width plus the gap, so the last character
                    // ends near the right padding edge.
                    x += currentCharLen + gapLen;
                }
            } else {
                canvas.drawText(line, x, lineY, this.getPaint());
            }
        }
    }
}
