/*
 * Uploads only the first path of the picker's result through the activity. A null or empty list
 * does nothing, and any further paths are ignored.
 */
package com.midenia.choiassociatedpress.mavinverify;

import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import java.util.List;

/**
 * A picked avatar is uploaded.
 */
class BasicInfoPhotoCallback implements PhotoPicker.ResultListener {
    private final MavinVerifyBeeNetBasicInfoActivity activity;

    BasicInfoPhotoCallback(MavinVerifyBeeNetBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotosSelected(List<String> photos) {
        if (photos != null && !photos.isEmpty()) {
            activity.uploadAvatar(photos.get(0));
        }
    }
}
