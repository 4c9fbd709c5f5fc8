/*
 * Dispatches taps on ClickableSpans in a TextView without scrolling or selecting text, and is
 * shared as a single lazily created instance.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovementMethod extends BaseMovementMethod {
    private static SpanClickMovementMethod instance;

    public static SpanClickMovementMethod getInstance() {
        // The instance is created on the first call, and the lock keeps concurrent first calls
        // from each building one.
        if (instance == null) {
            synchronized (SpanClickMovementMethod.class) {
                if (instance == null) instance = new SpanClickMovementMethod();
            }
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point into text-layout coordinates by subtracting padding and
            // adding scroll; for example a touch at x=50 with 16 px of left padding and scrollX 0
            // maps to x=34.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            // DOWN and UP are consumed even when no span is hit, and every other action also
            // returns true; only UP fires, and only the first span found at the offset.
            if (link.length == 0) return true;
            if (action == MotionEvent.ACTION_UP) {
                link[0].onClick(widget);
            }
        }
        return true;
    }

    private SpanClickMovementMethod() {}
}
