package com.midenia.choiassociatedpress.mavinverify;

import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import java.util.List;

/**
 * A picked photo goes to the area that opened the picker: certificate photo (1) or avatar (0).
 */
class PhotoResultCallback implements PhotoPicker.ResultListener {
    private final MavinVerifyFiscalUnionActivity activity;

    PhotoResultCallback(MavinVerifyFiscalUnionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotosSelected(List<String> photos) {
        if (photos != null && !photos.isEmpty()) {
            if (activity.uploadTarget == 1) {
                activity.uploadPhoto(photos.get(0));
            } else {
                activity.uploadAvatarFile(photos.get(0));
            }
        }
    }
}
