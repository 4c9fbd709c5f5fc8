/*
 * Extra names and request codes shared by the photo screens. KEY_* name Bundle and Intent extras
 * for saved state and preview results. REQUEST_* tell results apart in handleActivityResult, and
 * RESULT_MODE_* say whether the preview returned a checked selection or final photos.
 */
package com.midenia.choiassociatedpress.photo.platform.photo;

public class PhotoConstants {
    public static final String KEY_MAX_CHOOSE_COUNT = "bundle_max_choose_count";
    public static final String KEY_MODE = "bundle_mode";
    public static final String KEY_CROP_WIDTH = "bundle_crop_width";
    public static final String KEY_CROP_HEIGHT = "bundle_crop_height";
    public static final String KEY_PHOTO_PATH = "bundle_photo_path";
    public static final String KEY_PHOTOS = "bundle_photos";
    public static final String KEY_PREVIEW_RESULT_MODE = "bundle_preview_result_mode";

    public static final int RESULT_MODE_CHECKED = 0;
    public static final int RESULT_MODE_PHOTOS = 1;

    public static final int REQUEST_PICK = 2001;
    public static final int REQUEST_CAPTURE = 2002;
    public static final int REQUEST_CROP = 2003;
    public static final int REQUEST_PREVIEW = 2004;
}
