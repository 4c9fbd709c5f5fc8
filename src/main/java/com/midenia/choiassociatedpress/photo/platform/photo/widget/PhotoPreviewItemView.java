/*
 * ImageView that carries the PhotoEntry it shows, so code holding the view can get the entry back.
 * The entry is only stored here and never drawn by this class.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.widget;

import android.content.Context;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoEntry;

/**
 * 预览图片视图，持有对应的图片项
 */
public class PhotoPreviewItemView extends ImageView {

    private PhotoEntry item;

    public PhotoPreviewItemView(Context context) {
        super(context);
    }

    public PhotoEntry getItem() {
        return item;
    }

    public void setItem(PhotoEntry item) {
        this.item = item;
    }
}
