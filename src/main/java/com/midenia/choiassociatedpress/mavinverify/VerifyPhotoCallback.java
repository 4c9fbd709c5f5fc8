/*
 * Photo-picker listener of the bee-net verify-data step. It passes the first picked path to the
 * activity's submitVerification.
 */
package com.midenia.choiassociatedpress.mavinverify;

import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import java.util.List;

/**
 * A picked certificate photo is uploaded.
 */
class VerifyPhotoCallback implements PhotoPicker.ResultListener {
    private final MavinVerifyBeeNetVerifyDataActivity activity;

    VerifyPhotoCallback(MavinVerifyBeeNetVerifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotosSelected(List<String> photos) {
        // An empty or null pick does nothing. Of several photos, only the first is used.
        if (photos != null && !photos.isEmpty()) {
            activity.submitVerification(photos.get(0));
        }
    }
}
