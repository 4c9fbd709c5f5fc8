// Stand-in for MagicIndicator's CircleNavigator (served by no registry): one circle per page,
// the selected one filled; a tap on a circle is reported with its index.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private int circleCount;
    private int selectedIndex;
    private int circleColor = Color.GRAY;
    private final int radius;
    private final int spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener clickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (3 * density);
        spacing = (int) (8 * density);
        paint.setStrokeWidth(density);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = circleCount * radius * 2 + Math.max(0, circleCount - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + (int) paint.getStrokeWidth() * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float circleX(int index) {
        float total = circleCount * radius * 2 + Math.max(0, circleCount - 1) * spacing;
        float start = (getWidth() - total) / 2;
        return start + radius + index * (radius * 2 + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == selectedIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(circleX(i), y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < circleCount; i++) {
                if (Math.abs(event.getX() - circleX(i)) <= radius + spacing / 2f) {
                    clickListener.onClick(i);
                    return true;
                }
            }
        }
        return clickListener != null || super.onTouchEvent(event);
    }

    /**
     * Scroll offsets are ignored here, so the filled circle jumps only when a page is selected.
     * CircleNavigator by default follows the touch and slides it along as the pager scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        requestLayout();
    }
}
