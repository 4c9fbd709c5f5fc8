/*
 * Separates link taps from row taps and long presses. CommentTextView reports a touch as handled
 * only when LinkTouchMovement marks it as landing on a ClickableSpan, so other touches stay
 * unconsumed for its parent, and it refuses performClick and focus. LinkTouchMovement, a shared
 * movement method, finds the span under the finger, highlights it on down, and clicks it on up
 * only when the press was shorter than the long-press timeout.
 */
package com.midenia.choiassociatedpress.comment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 定制 点击问题
 */
public class CommentTextView extends AppCompatTextView {

    private static final String TAG = "CommentTextView";
    /**
     * Never changed in this class, so onTouchEvent always returns linkTouched rather than the
     * superclass result.
     */
    private boolean consumeLinkTouch = true;
    /**
     * Set by LinkTouchMovement during super.onTouchEvent and cleared before each event, so one
     * link touch does not carry over to the next.
     */
    private boolean linkTouched;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkTouched = false;
        boolean r = super.onTouchEvent(event);
        return consumeLinkTouch ? linkTouched : r;
    }

    @Override
    public boolean performClick() {
        // Overrides View.performClick without calling super, so a click listener set on this view
        // is not run through it.
        return false;
    }

    @Override
    public boolean hasFocus() {
        return false;
    }

    /**
     * 链接点击：短按触发点击，长按不触发
     */
    public static class LinkTouchMovement extends LinkMovementMethod {

        /**
         * Created lazily and shared by every widget that calls getInstance, so actionDownTime is
         * shared too.
         */
        static LinkTouchMovement instance;

        public static LinkTouchMovement getInstance() {
            if (instance == null)
                instance = new LinkTouchMovement();
            return instance;
        }

        /**
         * Time of the last ACTION_DOWN on any widget using this instance; ACTION_UP compares
         * against it to tell a tap from a long press.
         */
        private long actionDownTime = 0;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean handled = false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // see TextView#getTotalPaddingLeft
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates: with x=50, 10 px left padding
                // and no scroll, the layout x is 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Spans covering the character offset under the finger; only the first one found
                // is clicked.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                Log.d(TAG, "onTouchEvent link.length=" + link.length);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.d(TAG, "onTouchEvent 手指抬起了....mActionDownTime=" + actionDownTime);
                        // With a 500 ms long-press timeout, for example, a 300 ms tap calls
                        // onClick and a 700 ms hold does not.
                        if (System.currentTimeMillis() - actionDownTime < ViewConfiguration.getLongPressTimeout()) {
                            Log.d(TAG, "onTouchEvent link.onClick 执行了点击事件");
                            link[0].onClick(widget);
                        } else {
                            Log.d(TAG, "onTouchEvent link.onClick 没有执行，是长按");
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Highlights the span's range while pressed; the selection is cleared when
                        // a later down or up lands off a link.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                        actionDownTime = System.currentTimeMillis();
                        Log.d(TAG, "onTouchEvent 手势按下了....mActionDownTime=" + actionDownTime);
                    }
                    // Tells a CommentTextView that the touch hit a link so its onTouchEvent
                    // returns true; other TextView types only see the handled result.
                    if (widget instanceof CommentTextView) {
                        ((CommentTextView) widget).linkTouched = true;
                    }
                    handled = true;
                } else {
                    // Off a link the code only logs and records the down time, then clears the
                    // selection and passes the event to Touch, yet still returns false so the
                    // event stays unconsumed.
                    if (action == MotionEvent.ACTION_UP) {
                        if (System.currentTimeMillis() - actionDownTime < ViewConfiguration.getLongPressTimeout()) {
                            Log.d(TAG, "onTouchEvent 手指抬起 长度小于0,非长按");
                        } else {
                            Log.d(TAG, "onTouchEvent 手指抬起 长度小于0, ---- 长按 -- ");
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        actionDownTime = System.currentTimeMillis();
                        Log.d(TAG, "onTouchEvent 手指按下 长度小于0, mActionDownTime=" + actionDownTime);

                    }
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                }
            } else {
                // Move, cancel and other actions go straight to Touch, and its result is returned.
                handled = Touch.onTouchEvent(widget, buffer, event);
            }
            return handled;
        }
    }

}
