// Stand-in for MPAndroidChart's LineDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Stored as given; MPAndroidChart's setLineWidth clamps to 0–10 and converts from dp to
     * pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }
}
