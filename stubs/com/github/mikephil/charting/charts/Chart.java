// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting, served by no registry the
// build uses): a View that keeps its data, draws it in onDraw (subclasses draw the entries), and
// on a tap selects the nearest entry, tells the listener and shows the marker there.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    protected Highlight highlighted;
    private Entry highlightedEntry;
    /** Share of each value drawn, animated from 0 to 1 by animateY. */
    protected float phaseY = 1f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        highlightedEntry = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Takes in changed data: recomputes the ranges and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Screen x of a value. */
    protected abstract float pixelX(float x);

    /** Screen y of a value. */
    protected abstract float pixelY(float y);

    /** Draws the axes and the entries. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            if (noDataText != null && noDataText.length() > 0) {
                float width = textPaint.measureText(noDataText);
                canvas.drawText(noDataText, (getWidth() - width) / 2, getHeight() / 2f, textPaint);
            }
            return;
        }
        drawChart(canvas);
        // The description's text starts empty in this stub, so nothing is drawn until setText is
        // called. MPAndroidChart shows "Description Label" by default.
        if (description.isEnabled() && description.getText().length() > 0) {
            float width = textPaint.measureText(description.getText());
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - width,
                    getHeight() - getPaddingBottom() - textPaint.descent(), textPaint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        if (marker != null && highlightedEntry != null && mData.isHighlightEnabled()) {
            marker.refreshContent(highlightedEntry, highlighted);
            marker.draw(canvas, pixelX(highlightedEntry.getX()), pixelY(highlightedEntry.getY() * phaseY));
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = getPaddingLeft();
        float y = getHeight() - getPaddingBottom() - textPaint.descent();
        float box = textPaint.getTextSize();
        Paint boxPaint = new Paint();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            boxPaint.setColor(set.getColor(0));
            canvas.drawRect(x, y - box * 0.8f, x + box * 0.8f, y, boxPaint);
            x += box;
            String label = set instanceof com.github.mikephil.charting.data.DataSet
                    ? ((com.github.mikephil.charting.data.DataSet<?>) set).getLabel() : "";
            canvas.drawText(label == null ? "" : label, x, y, textPaint);
            x += textPaint.measureText(label == null ? "" : label) + box;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return false;
        }
        // Any finger lift selects here, even one ending a drag. MPAndroidChart highlights only on
        // a single tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX());
        }
        return true;
    }

    private void selectNearest(float touchX) {
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                // Only the horizontal distance counts, and there is no limit on it, so every tap
                // picks some entry. MPAndroidChart also weighs the vertical distance and ignores
                // taps farther than its maximum highlight distance.
                float distance = Math.abs(pixelX(entry.getX()) - touchX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = entry;
                    bestSet = s;
                }
            }
        }
        if (best == null || (highlightedEntry == best)) {
            highlighted = null;
            highlightedEntry = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlighted = new Highlight(best.getX(), best.getY(), bestSet);
            highlightedEntry = best;
            if (selectionListener != null) {
                selectionListener.onValueSelected(best, highlighted);
            }
        }
        invalidate();
    }
}
