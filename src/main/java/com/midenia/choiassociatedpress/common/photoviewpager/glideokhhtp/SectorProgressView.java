/*
 * Draws a white ring with a white pie sector inside it that sweeps clockwise from the top in step
 * with a progress of 0 to 100. setProgerss clamps the value and asks for a redraw, and onDraw
 * sizes both shapes from the view's current size.
 */
package com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a filled sector that grows with the download progress of an image.
 */
public class SectorProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        sectorPaint.setColor(Color.WHITE);
    }

    /** @param progress 0 to 100 */
    public void setProgerss(int progress) {
        // Out-of-range input is clamped, so 140 draws a full circle and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Taking off the stroke keeps the ring inside the view; a 100×60 view with a 4 px stroke
        // gets a 56 px circle at left 22, top 2.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, ringPaint);
        oval.inset(2 * stroke, 2 * stroke);
        canvas.drawArc(oval, -90, 360f * progress / 100f, true, sectorPaint);
    }
}
