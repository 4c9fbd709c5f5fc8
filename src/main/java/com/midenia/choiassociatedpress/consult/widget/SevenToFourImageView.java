/*
 * Keeps an image view at a 7:4 width-to-height ratio by working out its height from the measured
 * width.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 长宽7:4的图片显示组件
 */
public class SevenToFourImageView extends ImageView {

	public SevenToFourImageView(Context context) {
		super(context);
	}

	public SevenToFourImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SevenToFourImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Integer division rounds down, e.g. 700 gives 400 and 100 gives 57; the height spec is
		// ignored, so the parent's height limit is not applied.
		int height = width * 4/ 7;
		setMeasuredDimension(width, height);
	}
}
