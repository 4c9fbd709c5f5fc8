/*
 * Cell that only shows a fixed layout. It looks up no child views, and the MediaItem stored
 * through set is never displayed by this class.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.MediaItem;

/**
 * 拍照项视图
 */

public class CaptureItemView extends BaseListItemView<MediaItem> {
    public CaptureItemView(Context context) {
        super(context);
    }

    /**
     * Nothing is looked up, so the layout looks the same for every item.
     */
    @Override
    protected void bindViews() {
    }

    @Override
    public int layoutResourceId() {
        return R.layout.widget_capture_item_view;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }
}
