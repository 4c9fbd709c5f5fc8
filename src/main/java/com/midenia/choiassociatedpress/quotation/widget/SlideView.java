/*
 * Lays out a horizontal row in which the delete button is added in the constructor and the
 * content, set later, is inserted in front of it at index 0. Measure and layout give the content
 * the full row width and put the button just past its right edge, so opening is a scroll by the
 * button's width, and isOpen reads the scroll. With no content set, the row falls back to plain
 * LinearLayout layout.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * A list row that slides open to show its delete button (id holder) on the right: expand opens
 * it, shrink and reset close it. The listener hears each change (status 0 closed, 2 open).
 */
public class SlideView extends LinearLayout {

    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPEN = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private final TextView holder;
    private final int holderWidth;
    private OnSlideListener listener;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // 80 dp, which is 160 px at density 2; this is also how far expand scrolls.
        holderWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
        holder = new TextView(context);
        holder.setId(R.id.holder);
        holder.setText("删除");
        holder.setGravity(Gravity.CENTER);
        holder.setTextColor(Color.WHITE);
        holder.setBackgroundColor(Color.rgb(0xE0, 0x40, 0x40));
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View content) {
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the content takes the row's whole width; the button lies beyond it until the row opens
        View content = getChildCount() > 1 ? getChildAt(0) : null;
        if (content != null) {
            int width = getMeasuredWidth();
            // Both children get exact sizes, overriding the LinearLayout pass: the content gets
            // the full row width, the button its fixed width, and both the row's height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            holder.measure(MeasureSpec.makeMeasureSpec(holderWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildCount() > 1 ? getChildAt(0) : null;
        if (content == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int width = r - l;
        content.layout(0, 0, width, b - t);
        // The button starts at x = width and stays out of view until scrollX reaches holderWidth.
        holder.layout(width, 0, width + holderWidth, b - t);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void expand() {
        // Scrolls and notifies even on an open row, so the listener can hear STATUS_OPEN twice.
        scrollTo(holderWidth, 0);
        notifyListener(STATUS_OPEN);
    }

    public void shrink() {
        // On a closed row, nothing scrolls and the listener is not called.
        if (isOpen()) {
            scrollTo(0, 0);
            notifyListener(STATUS_CLOSED);
        }
    }

    public void reset() {
        // Behaves exactly like shrink.
        shrink();
    }

    private void notifyListener(int status) {
        if (listener != null) {
            listener.onSlide(this, status);
        }
    }
}
