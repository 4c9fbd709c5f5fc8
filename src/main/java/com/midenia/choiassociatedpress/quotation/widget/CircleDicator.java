/*
 * Paints a pager's dots itself. setCircleCount and onPageSelected record the count and the current
 * page alongside the base navigator, setCircleColors stores the two colours, and onDraw paints
 * every dot from that state.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * A row of dots for a pager: the current page's dot in the selected colour, the others in the
 * normal colour.
 */
public class CircleDicator extends CircleNavigator {

    private int count;
    private int selected;
    private int selectedColor;
    private int normalColor;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDicator(Context context) {
        super(context);
    }

    @Override
    public void setCircleCount(int count) {
        super.setCircleCount(count);
        this.count = count;
    }

    public void setCircleColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        // The base navigator gets only the selected colour; the normal colour is kept only in this
        // class.
        setCircleColor(selectedColor);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        selected = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the same places as CircleNavigator's dots, which its touch handling uses
        float density = getResources().getDisplayMetrics().density;
        // Radius and spacing are cut to whole pixels; at density 2 that gives a radius of 6 and a
        // spacing of 16.
        float radius = (int) (3 * density);
        float spacing = (int) (8 * density);
        // For 3 dots at density 2, the row is 3*12 + 2*16 = 68 wide, so the first centre sits at
        // (width-68)/2 + 6 and the row is centred.
        float total = count * radius * 2 + Math.max(0, count - 1) * spacing;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // selected starts at 0, so the first dot is highlighted until a page is selected.
            dotPaint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, dotPaint);
            x += radius * 2 + spacing;
        }
    }
}
