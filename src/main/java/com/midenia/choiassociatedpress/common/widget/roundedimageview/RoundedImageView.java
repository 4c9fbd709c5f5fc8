package com.midenia.choiassociatedpress.common.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;

/**
 * The round avatar image of the user screens: a CircleImageView.
 */
public class RoundedImageView extends CircleImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
