/*
 * Wraps an image and a title for a banner. Every constructor inflates widget_banner_image_view
 * into this FrameLayout, caches the two child views and sets the frame to full width and content
 * height. Callers fill in the content through getImageView and getTextView, since there are no
 * setters here.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class BannerImageView extends FrameLayout {

    private ImageView imageView;
    private TextView titleView;

    public BannerImageView(Context context) {
        super(context);

        initViews();
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public BannerImageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_banner_image_view, this);
        imageView = (ImageView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A parent that adds this view with explicit layout params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return titleView;
    }
}
