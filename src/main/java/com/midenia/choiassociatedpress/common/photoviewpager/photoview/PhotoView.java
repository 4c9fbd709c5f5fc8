/*
 * An ImageView whose scale type and touches are handed to a PhotoViewAttacher. Every new image and
 * every size change makes the attacher fit the image to the view again, and zoom and tap calls are
 * passed on to it.
 */
package com.midenia.choiassociatedpress.common.photoviewpager.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and zooms it by pinch or double tap (PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    /** Zooms to scale around (focalX, focalY). */
    public void setScale(float scale, float focalX, float focalY) {
        attacher.setScale(scale, focalX, focalY);
    }

    public float getScale() {
        return attacher.getScale();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The superclass constructor may set a drawable from XML before attacher exists, hence the
        // null check.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's width and height, which are zero until the first layout,
        // so it is redone here.
        attacher.update();
    }
}
