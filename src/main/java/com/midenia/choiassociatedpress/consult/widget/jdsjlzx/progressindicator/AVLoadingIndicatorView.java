/*
 * Draws three dots side by side and, while animating, shows one at full strength at a time. A
 * posted runnable advances the frame every FRAME_MS, redraws, and posts itself again until the
 * animating flag is cleared. show and hide pair the visibility change with starting or stopping
 * that loop. Detaching from the window also stops it, so no tick stays queued for a view that is
 * gone.
 */
package com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading indicator of the list and detail screens: three dots that pulse in turn while it
 * is shown; hide() and show() take it off and put it back.
 */
public class AVLoadingIndicatorView extends View {

    private static final long FRAME_MS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Cycles 0, 1, 2, 0 and so on; onDraw draws the dot whose index equals frame at full
            // alpha.
            frame = (frame + 1) % 3;
            invalidate();
            // Checked after the redraw, so a tick that is already running when the flag is cleared
            // does not post itself again.
            if (animating) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E63C3C"));
    }

    public void show() {
        setVisibility(VISIBLE);
        startAnimating();
    }

    public void hide() {
        stopAnimating();
        setVisibility(GONE);
    }

    public void startAnimating() {
        // The guard keeps repeated calls from starting a second chain of ticks, and
        // removeCallbacks drops any stray tick first.
        if (!animating) {
            animating = true;
            removeCallbacks(tick);
            postDelayed(tick, FRAME_MS);
        }
    }

    public void stopAnimating() {
        animating = false;
        removeCallbacks(tick);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimating();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 36 dp square, e.g. 108 px at density 3. resolveSize keeps that unless the
        // parent's spec is exact or smaller.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres sit at a quarter, a half and three quarters of the width, so a radius of width/8
        // makes neighbours just touch, while height/3 keeps them inside vertically. For example,
        // at 108 x 108 the radius is min(13.5, 36) = 13.5 with centres at 27, 54 and 81.
        float r = Math.min(getWidth() / 8f, getHeight() / 3f);
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            // The two dots that are not current are drawn at alpha 110 of 255.
            paint.setAlpha(i == frame ? 255 : 110);
            canvas.drawCircle(getWidth() * (i + 1) / 4f, cy, r, paint);
        }
    }
}
