/*
 * Shows one comment-list thumbnail. setData loads the suffixed thumbnail URL through
 * ImageLoader.loadAndShow with a theme placeholder. It tags the ImageView with the unsuffixed URL
 * and subscribes to clicks throttled to one per second, which reach OnListImageClickListener.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CommentListImageView extends RelativeLayout {
    private ImageView imageView;
    private OnListImageClickListener clickListener;

    public interface OnListImageClickListener {
        void onImageClick();
    }

    public CommentListImageView(Context context) {
        super(context);
        initViews();
    }

    public CommentListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentListImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Every constructor inflates the layout into this view before iv_img is looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.contend_list_image_view, this);
        imageView = (ImageView) findViewById(R.id.iv_img);
    }

    public void setData(String thumbUrl) {
        String loadUrl = thumbUrl;
        // Same suffix rule as the single-image view. For example, "a.jpg" loads as
        // "a.jpg@!thumb_flash", while the tag keeps "a.jpg".
        if (!thumbUrl.contains("@!thumb_flash")&&
                !thumbUrl.contains("@!watermark")) {
            loadUrl += "@!thumb_flash";
        }
                platform.util.ImageLoader.loadAndShow(imageView, loadUrl, CommonUtils.selectByThemeInt(R.drawable.placeholder_banner, R.drawable.placeholder_banner_white));
                // the tag keeps the url without the thumbnail suffix
                imageView.setTag(thumbUrl);
        // throttleFirst passes the first click in each one-second window and drops the rest.
        // clickListener is read at click time, so it can be set after setData.
        com.jakewharton.rxbinding.view.RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void view) {
                onThrottledClick(view);
            }
            public void onThrottledClick(Void view) {
                if (clickListener != null) {
                    clickListener.onImageClick();
                }
            }

        });
    }

    /**
     * Overload taking this class's listener type. Clicks reach it only after setData has
     * subscribed to them.
     */
    public void setOnClickListener(OnListImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ImageView getImage() {
        return imageView;
    }



}
