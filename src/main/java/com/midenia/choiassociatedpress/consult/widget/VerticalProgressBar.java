/*
 * Draws a progress bar vertically: the base class measures and lays out with width and height
 * swapped, and the canvas is rotated a quarter turn before the base class draws the horizontal
 * bar.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatProgressBar;

public class VerticalProgressBar extends SkinCompatProgressBar {

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalProgressBar(Context context) {
		super(context);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// After a rotation of -90 degrees the bar would fall above the view, so translating by
		// -height brings it back; a 20×200 view draws a 200-long bar running from bottom to top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	// width and height are swapped so the bar can be drawn rotated
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swaps w and h so the base class sizes its drawable for the horizontal bar it is about to
		// draw.
		super.onSizeChanged(h, w, oldw, oldh);
	}

}
