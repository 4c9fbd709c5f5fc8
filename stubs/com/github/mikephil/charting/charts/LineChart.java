// Stand-in for MPAndroidChart's LineChart: each data set as a line through its entries, with
// optional circles at the points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntries(Canvas canvas, boolean drawValues) {
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : mData.getDataSets()) {
            linePaint.setColor(set.getColor(0));
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = pixelX(entry.getX());
                float y = pixelY(entry.getY() * phaseY);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                }
                if (set.isDrawCirclesEnabled()) {
                    // Circles take the line's colour and are filled with no hole. MPAndroidChart
                    // draws them in the set's circle colours, with a hole by default.
                    canvas.drawCircle(x, y, set.getCircleRadius() * density, linePaint);
                }
                if (drawValues && set instanceof LineDataSet && ((LineDataSet) set).isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf(entry.getY()), x, y, textPaint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
