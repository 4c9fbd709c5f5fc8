package com.midenia.choiassociatedpress.common.photo;

import android.content.Context;

import com.midenia.choiassociatedpress.photo.platform.photo.widget.PhotoItemView;

/**
 * The app's cell of the photo grid, made by PhotoGridAdapter from AlbumConfig's item view class.
 */
public class CailianpressPhotoItemView extends PhotoItemView {

    public CailianpressPhotoItemView(Context context) {
        super(context);
    }
}
