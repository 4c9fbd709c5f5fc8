package com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.photoviewpager.photoview.PhotoView;

/**
 * One page of the photo viewer: the zoomable image, its download progress and the select mark
 * used when picking images for a long picture.
 */
public class PhotoViewWithLoad extends FrameLayout {

    private final PhotoView photoView;
    private final SectorProgressView progressView;

    public PhotoViewWithLoad(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_view_with_load, this, true);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        progressView = (SectorProgressView) findViewById(R.id.sector_progress);
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public SectorProgressView getSectorProgressView() {
        return progressView;
    }
}
