/*
 * Draws a white crosshair over a chart while a finger is down. A press records the finger's x,
 * onDraw asks a CrossDataProvider for a y at that x and strokes a vertical and a horizontal line,
 * and lifting or cancelling hides them again. onSizeChanged must have run so the line bounds match
 * the view size, and redraws during moves are throttled to about one per 60 ms.
 */
package com.welvarel.android.graphic.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KLineCrossView extends View {

    /**
     * K线内边距
     */
    public static final float PADDING_RATIO = 0.02f;
    public static final float TOP_OFFSET_RATIO = 0.1f;
    public static final float BOTTOM_OFFSET_RATIO = 0.15f;
    public static final float CENTER_RATIO = 0.1f;

    static final int ACTION_DOWN = 0x00;
    static final int ACTION_UP = 0x01;
    static final int ACTION_MOVE = 0x02;

    private boolean touching = false;
    /**
     * Supplies the y for the current touch x; while it is null, onDraw draws nothing even during a
     * touch.
     */
    private CrossDataProvider dataProvider;
    private long lastInvalidateTime = 0L;
    private Paint paint;
    private float touchX;
    private float leftX, rightX, topY, bottomY;


    /**
     * KLine数据获取接口
     */
    public interface CrossDataProvider {

        float valueAt(float x);

        String labelAt(float x);
    }

    public void setKLineCrossBuilder(CrossDataProvider dp) {
        this.dataProvider = dp;
        invalidate();
    }

    private void init() {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(20);
        paint.setColor(Color.parseColor("#FFFFFF"));
    }

    public KLineCrossView(Context context) {
        super(context);
        init();
    }

    public KLineCrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KLineCrossView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds scale with the view: at 1000 x 800 px, leftX is 20, rightX 980, topY 32.1 and
        // bottomY about 568, the same 0.7099999 share of height that SimpleKLineView uses for the
        // bottom of its price area.
        leftX = PADDING_RATIO * w;
        rightX = (1 - PADDING_RATIO) * w;
        topY = h * PADDING_RATIO * 2 + 0.1f;
        bottomY = 0.7099999f * h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (touching && dataProvider != null) {
            float y = dataProvider.valueAt(touchX);
            // Only a positive y is drawn; SimpleKLineView.valueAt answers -100 when no candle lies
            // under the finger, which keeps the crosshair hidden there. The returned value is used
            // directly as the pixel y of the horizontal line.
            if (y > 0) {
                canvas.drawLine(touchX, topY, touchX, bottomY, paint);
                canvas.drawLine(leftX, y, rightX, y, paint);

                dataProvider.labelAt(touchX);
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
                this.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                this.invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();

                // 限制重绘频率
                if (System.currentTimeMillis() - lastInvalidateTime > 60) {
                    this.invalidate();
                    lastInvalidateTime = System.currentTimeMillis();
                }
                break;
        }

        // Returning true claims the whole gesture, so the move and up events keep arriving after
        // the down.
        return true;
    }
}
