/*
 * Network callback for a photo upload on the bee-net verify-data step. It records the returned URL
 * in the step's form data and displays the image.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.account.model.UrlInfo;
import platform.util.ImageLoader;
import android.view.View;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;

/**
 * The uploaded certificate photo: kept in the form and shown.
 */
class VerifyUploadPhotoCallback extends ResultCallback2<UrlInfo> {
    private final MavinVerifyBeeNetVerifyDataActivity activity;

    VerifyUploadPhotoCallback(MavinVerifyBeeNetVerifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull UrlInfo data) {
        // Kept in activity.info so the URL is part of what the step submits.
        activity.info.photoUrl = data.url;
        ImageLoader.load(activity.img_upload_photos, data.url);
        // Made visible once it has a picture to show.
        activity.img_upload_photos.setVisibility(View.VISIBLE);
    }
}
