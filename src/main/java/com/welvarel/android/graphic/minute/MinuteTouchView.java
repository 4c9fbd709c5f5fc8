/*
 * Draws a crosshair over a minute price chart while a finger is down and reports the touched quote
 * to a listener. onTouchEvent stores the finger x and a touching flag, then requests redraws.
 * onDraw reads those fields and asks the MinuteCrossBuilder for the y, quote and previous close at
 * that x. It then draws both lines and calls onTouchMove, so the listener fires at the redraw rate
 * rather than on every move event.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvarel.android.util.chart.KLineUtils;
import com.welvarel.android.model.stock.minute.PricePoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MinuteTouchView extends View {
    /**
     * 左边的间距（空，不被划过线）
     */
    public static final float MARGIN_SMALL = 0.02f;

    public static final float MARGIN_LARGE = 0.1f;

    public static final float MARGIN_EXTRA = 0.15f;

    public static final float MARGIN_TOP_RATIO = 0.1f;

    /**
     * Supplies chart data for a touch x: the y of the price line there, the quote under it,
     * whether the chart spans five days, and the previous close.
     */
    public interface MinuteCrossBuilder {
        float getYForPrice(float x);

        PricePoint getQuoteAt(float x);

        boolean getIsFiveDay();

        float getPreClose();
    }

    private Paint paint;
    private MinuteCrossBuilder crossBuilder;
    private StockMinuteView.TouchChangeListener touchListener;

    private boolean touching = false;
    private float touchX;
    private float leftX;

    private float rightX;

    private float topY;
    private float bottomY;
    private float viewWidth;
    private float viewHeight;

    private long lastInvalidateTime = 0;

    DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Reused on each draw; only its hour and minute are overwritten, so the formatted time ignores
     * its date part.
     */
    Date currentDate = new Date();

    public MinuteTouchView(Context context) {
        super(context);
        initPaint();
    }

    public MinuteTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MinuteTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
        // Bounds of the crosshair lines, inset from the measured size; for a 1000 by 500 view,
        // leftX is 20, rightX is 980 and bottomY is 490.
        leftX = MARGIN_SMALL * viewWidth;
        rightX = (1f - MARGIN_SMALL) * viewWidth;
        topY = 2f * MARGIN_SMALL * viewHeight + MARGIN_TOP_RATIO;
        bottomY = (1f - MARGIN_SMALL) * viewHeight;
    }

    public void setMinuteCrossBuilder(MinuteCrossBuilder builder) {
        this.crossBuilder = builder;
    }

    public void setOnTouchChangeListener(StockMinuteView.TouchChangeListener listener) {
        this.touchListener = listener;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.rgb(0x88, 0x88, 0x88));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn while no finger is down, so invalidating after the finger lifts erases
        // the crosshair.
        if (!touching || crossBuilder == null) {
            return;
        }
        float yForPrice = crossBuilder.getYForPrice(touchX);
        // A y of zero or less from the builder means there is no point at this x, so neither the
        // lines nor the listener call happen.
        if (yForPrice > 0) {
            // 1.划竖线
            canvas.drawLine(touchX, topY, touchX, bottomY, paint);
            // 2.划横线
            canvas.drawLine(leftX, yForPrice, rightX, yForPrice, paint);

            PricePoint point = crossBuilder.getQuoteAt(touchX);
            float mPreClose = crossBuilder.getPreClose();

            if (touchListener != null && point != null) {
                if (point.price > mPreClose || point.price != mPreClose) {
                }

                // minute holds the time as an hhmm number, so 935 gives 9:35 and 1435 gives 14:35.
                currentDate.setHours(point.minute / 100);
                currentDate.setMinutes(point.minute % 100);

                String percent = "";
                if (!crossBuilder.getIsFiveDay()) {
                    percent = KLineUtils.formatPrice((point.price - mPreClose) / mPreClose * 100f) + "%";
                }

                // The second argument is the previous close, passed where the listener's parameter
                // is named ratio.
                touchListener.onTouchMove(
                        point.price,
                        mPreClose,
                        timeFormat.format(currentDate),
                        point.volume);

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touching before invalidate makes the next draw empty, and onTouchEnd
                // lets the listener reset whatever it showed.
                touching = false;
                if (touchListener != null) {
                    touchListener.onTouchEnd();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // touchX is updated on every move, so a move skipped by the throttle is still used
                // by the next redraw.
                touchX = event.getX();
                long current = System.currentTimeMillis();
                // redraw at most every 60 ms while moving
                if (current - lastInvalidateTime > 60L) {
                    invalidate();
                    lastInvalidateTime = System.currentTimeMillis();
                }
                break;
        }
        // Returning true for every event keeps the view receiving the MOVE and UP events of a
        // gesture that began with DOWN.
        return true;
    }
}
