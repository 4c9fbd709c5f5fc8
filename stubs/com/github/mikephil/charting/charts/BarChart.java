// Stand-in for MPAndroidChart's BarChart: one bar per entry, from zero to its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Bars are always 0.85 x units wide here, and a width set on the data is ignored. In
     * MPAndroidChart the width comes from BarData, where 0.85 is only the default.
     */
    private static final float BAR_WIDTH = 0.85f;
    private boolean drawBarShadow;
    private boolean fitBars;
    private final Paint barPaint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    @Override
    protected float xSpacing() {
        return fitBars ? BAR_WIDTH / 2 : 0f;
    }

    @Override
    protected void drawEntries(Canvas canvas, boolean drawValues) {
        float range = Math.max(xMax() - xMin(), 1f);
        float halfWidth = BAR_WIDTH / 2 * (right() - left()) / range;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float x = pixelX(entry.getX());
                float zero = pixelY(0);
                float value = pixelY(entry.getY() * phaseY);
                if (drawBarShadow) {
                    barPaint.setColor(0x22000000);
                    canvas.drawRect(x - halfWidth, top(), x + halfWidth, bottom(), barPaint);
                }
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(x - halfWidth, Math.min(zero, value), x + halfWidth, Math.max(zero, value), barPaint);
                if (drawValues && set instanceof BarDataSet && ((BarDataSet) set).isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf(entry.getY()), x - halfWidth, Math.min(zero, value), textPaint);
                }
            }
        }
    }
}
