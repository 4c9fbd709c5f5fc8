/*
 * Acts as a one-shot layout listener. It waits until the image has a width, then unregisters
 * itself and shows the page's jump button only when the guide item has a non-empty target, setting
 * it GONE otherwise.
 */
package com.midenia.choiassociatedpress.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.main.model.GuideParams;
import com.midenia.choiassociatedpress.main.view.GuideItemView;

/**
 * Shows a guide page's jump button once its image has been laid out, when the page has a target.
 */
public class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ImageView imageView;
    private final GuideParams.GuideItem item;
    private final GuideItemView itemView;

    public GuideLayoutListener(Activity activity, ImageView imageView, GuideParams.GuideItem item, GuideItemView itemView) {
        this.imageView = imageView;
        this.item = item;
        this.itemView = itemView;
    }

    @Override
    public void onGlobalLayout() {
        // A zero width means the image is not laid out yet; returning keeps the listener
        // registered for the next layout pass.
        if (imageView.getWidth() == 0) {
            return;
        }
        // The listener is removed before acting, so later layouts do not touch the button again.
        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        boolean hasTarget = item.getTarget() != null && item.getTarget().length() > 0;
        itemView.getBtnJump().setVisibility(hasTarget ? View.VISIBLE : View.GONE);
    }
}
