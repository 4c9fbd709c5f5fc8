/*
 * Draws the 27 entries of LETTERS in equal-height rows down the view and turns a touch's vertical
 * position into one of them. onTouchEvent maps y through letterAt. Only when that index differs
 * from chosen does it notify the listener, update the optional letter view and redraw, and onDraw
 * then paints the chosen row red. Lifting or cancelling the touch resets chosen to -1, hides the
 * letter view and redraws with no row highlighted.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index beside a list: touching a letter tells the listener and shows the letter in the
 * given text view while the finger is down.
 */
public class SideBar extends View {

    public interface LetterChangedListener {
        void onLetterChanged(String s);
    }

    /**
     * The array order is both the top-to-bottom drawing order and the index letterAt returns, so
     * adding an entry changes every row's height.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterChangedListener listener;
    private TextView letterView;
    /**
     * -1 means no letter is under the finger; any other value is an index into LETTERS.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve scaled pixels, so the labels follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        letterView = textView;
    }

    public void setOnTouchingLetterChangedListener(LetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height; for example, a height of 540 gives 20 px
        // per letter.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.RED : Color.GRAY);
            // The baseline sits three quarters of the way down the cell, which roughly centres the
            // glyph: row 2 of 20 px cells is drawn at y 55.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    /** The letter under height y of a bar of the given height. */
    static int letterAt(float y, int height) {
        // For example, y 100 on a bar 540 high gives 100 / 540 * 27 = 5.0, which truncates to 5,
        // the row "F".
        int index = (int) (y / height * LETTERS.length);
        // The clamp keeps drags past either end on the first or last entry: y 540 on height 540
        // gives 27, which is clamped to 26 ("#").
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (letterView != null) {
                letterView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        int index = letterAt(event.getY(), getHeight());
        // Moves that stay inside the same letter report nothing, so the listener hears each letter
        // once per entry into it.
        if (index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
            if (letterView != null) {
                letterView.setText(LETTERS[index]);
                letterView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // True for every action, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
