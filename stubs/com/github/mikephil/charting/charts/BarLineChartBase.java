// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis and left and right y
// axes. The value ranges come from the axes where fixed, else from the data; the axes and their
// grid lines are drawn as enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private int maxVisibleValueCount = 100;
    private float minOffsetDp = 15f;
    protected final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public BarLineChartBase(Context context) {
        super(context);
        initPaints();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This setting and the two zoom setters below are only stored, because the stub neither zooms
     * nor drags. MPAndroidChart lets the user pinch, scale and double-tap to zoom.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setMinOffset(float minOffsetDp) {
        this.minOffsetDp = minOffsetDp;
    }

    protected float offset() {
        return minOffsetDp * getResources().getDisplayMetrics().density;
    }

    protected float xMin() {
        return xAxis.minimum(mData.getXMin() - xSpacing());
    }

    protected float xMax() {
        return xAxis.maximum(mData.getXMax() + xSpacing());
    }

    /** Room left at each end of the x range (half a bar for bar charts). */
    protected float xSpacing() {
        return 0f;
    }

    /**
     * Only the left axis gives the y range, and unless it is fixed the range always reaches to
     * zero with no margin. MPAndroidChart scales each y axis on its own and pads its range by ten
     * percent.
     */
    protected float yMin() {
        return axisLeft.minimum(Math.min(0f, mData.getYMin()));
    }

    protected float yMax() {
        return axisLeft.maximum(mData.getYMax());
    }

    protected float left() {
        return getPaddingLeft() + offset();
    }

    protected float right() {
        return getWidth() - getPaddingRight() - offset();
    }

    protected float top() {
        return getPaddingTop() + offset();
    }

    protected float bottom() {
        return getHeight() - getPaddingBottom() - offset();
    }

    @Override
    protected float pixelX(float x) {
        float range = xMax() - xMin();
        return left() + (range == 0 ? 0.5f : (x - xMin()) / range) * (right() - left());
    }

    @Override
    protected float pixelY(float y) {
        float range = yMax() - yMin();
        return bottom() - (range == 0 ? 0f : (y - yMin()) / range) * (bottom() - top());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (drawGridBackground) {
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left(), top(), right(), bottom(), gridPaint);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(Color.LTGRAY);
        }
        if (drawBorders) {
            canvas.drawRect(left(), top(), right(), bottom(), gridPaint);
        }
        if (axisLeft.isEnabled()) {
            if (axisLeft.isDrawGridLinesEnabled()) {
                // There are always five lines at four equal steps, whatever the values.
                // MPAndroidChart places grid lines and labels at rounded intervals set by the axis
                // label count.
                for (int i = 0; i <= 4; i++) {
                    float y = top() + (bottom() - top()) * i / 4f;
                    canvas.drawLine(left(), y, right(), y, gridPaint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(left(), top(), left(), bottom(), axisPaint);
            }
            if (axisLeft.isDrawZeroLineEnabled()) {
                canvas.drawLine(left(), pixelY(0), right(), pixelY(0), axisPaint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(axisLeft.format(yMax()), getPaddingLeft(), top(), textPaint);
                canvas.drawText(axisLeft.format(yMin()), getPaddingLeft(), bottom(), textPaint);
            }
        }
        // Only the right axis line is drawn, never its grid or labels, which MPAndroidChart draws
        // when they are enabled.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right(), top(), right(), bottom(), axisPaint);
        }
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom() : top();
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(left(), y, right(), y, axisPaint);
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                for (int i = 0; i <= 4; i++) {
                    float x = left() + (right() - left()) * i / 4f;
                    canvas.drawLine(x, top(), x, bottom(), gridPaint);
                }
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(xAxis.format(xMin()), left(), y + textPaint.getTextSize(), textPaint);
                String max = xAxis.format(xMax());
                canvas.drawText(max, right() - textPaint.measureText(max), y + textPaint.getTextSize(), textPaint);
            }
        }
        drawEntries(canvas, mData.getEntryCount() <= maxVisibleValueCount);
    }

    /** Draws the data sets; drawValues: whether value labels may be drawn. */
    protected abstract void drawEntries(Canvas canvas, boolean drawValues);
}
