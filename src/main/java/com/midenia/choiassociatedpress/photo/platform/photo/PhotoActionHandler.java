/*
 * Runs camera capture, cropping and preview results for an AlbumActivity. It keeps the output path
 * of the pending request in photoPath between starting an activity and receiving its result.
 * restoreState reads the mode, crop size, maximum count and path from a saved Bundle, or else from
 * the launching Intent's extras, and saveState writes the same five keys back. takePhoto and
 * cropPhoto each create a fresh image file and record its path before starting their request, and
 * handleActivityResult later reads that path to deliver the result. In mode 3, a captured or
 * previewed photo goes through cropping before setPhotos is called.
 */
package com.midenia.choiassociatedpress.photo.platform.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.midenia.choiassociatedpress.common.util.FileUriUtils;
import com.midenia.choiassociatedpress.photo.platform.photo.gallery3d.filtershow.crop.CropActivity;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoActionHandler {
    private final AlbumActivity activity;

    private int cropWidth;
    private int cropHeight;
    /**
     * Mode 3 routes a captured or previewed photo through cropping first; any other value hands
     * the photos straight to the activity.
     */
    private int mode;

    private int maxChooseCount;
    /**
     * Absolute path of the file the last camera or crop request writes to; each takePhoto or
     * cropPhoto call overwrites it.
     */
    private String photoPath;


    private AlbumActivity getActivity() {
        return activity;
    }

    public int getMaxChooseCount() {
        return maxChooseCount;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Saved state wins over the Intent extras. If both are null, the fields keep their Java
     * defaults (0 and null), not the 1/100/100/9/"" fallbacks, which apply only to keys missing
     * from a present bundle.
     */
    public void restoreState(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            mode = bundle.getInt(PhotoConstants.KEY_MODE, 1);
            cropWidth = bundle.getInt(PhotoConstants.KEY_CROP_WIDTH, 100);
            cropHeight = bundle.getInt(PhotoConstants.KEY_CROP_HEIGHT, 100);
            maxChooseCount = bundle.getInt(PhotoConstants.KEY_MAX_CHOOSE_COUNT, 9);
            photoPath = bundle.getString(PhotoConstants.KEY_PHOTO_PATH, "");
        }
    }

    /**
     * Writes the keys restoreState reads, so a recreated activity keeps the crop settings and the
     * pending output path.
     */
    public void saveState(Bundle outState) {
        outState.putInt(PhotoConstants.KEY_MODE, mode);
        outState.putInt(PhotoConstants.KEY_CROP_WIDTH, cropWidth);
        outState.putInt(PhotoConstants.KEY_CROP_HEIGHT, cropHeight);
        outState.putInt(PhotoConstants.KEY_MAX_CHOOSE_COUNT, maxChooseCount);
        outState.putString(PhotoConstants.KEY_PHOTO_PATH, photoPath);
    }

    public PhotoActionHandler(AlbumActivity activity) {
        this.activity = activity;
    }

    /**
     * Any non-OK result returns false and leaves photoPath unchanged. Capture and crop results
     * return true. For preview, true comes only from mode 3 with RESULT_MODE_PHOTOS, even when the
     * list is empty; the setCheckedPhotos and setPhotos branches return false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        boolean handled = false;
        if (requestCode == PhotoConstants.REQUEST_CAPTURE) {
            // 模式 3：拍照后进入裁剪
            if (mode == 3) {
                // cropPhoto reads the captured file and then points photoPath at a new output
                // file, so the later REQUEST_CROP result delivers the cropped image.
                cropPhoto(new File(photoPath));
                handled = true;
            } else {
                ArrayList<String> photos = new ArrayList<>();
                photos.add(photoPath);
                activity.setPhotos(photos);
                handled = true;
            }
        } else if (requestCode == PhotoConstants.REQUEST_CROP) {
            // photoPath here is the crop output chosen by cropPhoto, delivered as a one-element
            // list.
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photoPath);
            activity.setPhotos(photos);
            handled = true;
        } else if (requestCode == PhotoConstants.REQUEST_PREVIEW) {
            // A missing result-mode extra counts as RESULT_MODE_CHECKED, so the returned list
            // replaces the activity's checked selection.
            int resultMode = data.getIntExtra(PhotoConstants.KEY_PREVIEW_RESULT_MODE, PhotoConstants.RESULT_MODE_CHECKED);
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoConstants.KEY_PHOTOS);
            if (photos != null) {
                if (resultMode == PhotoConstants.RESULT_MODE_CHECKED) {
                    activity.setCheckedPhotos(photos);
                } else if (resultMode == PhotoConstants.RESULT_MODE_PHOTOS) {
                    if (mode == 3) {
                        if (photos.size() > 0) {
                            // Only the first previewed photo is cropped; any others in the list
                            // are dropped.
                            cropPhoto(new File(photos.get(0)));
                        }
                        handled = true;
                    } else {
                        activity.setPhotos(photos);
                    }
                }
            }
        }
        return handled;
    }

    /**
     * The path is recorded before the camera starts, because the capture result carries no path
     * and handleActivityResult reads it from photoPath.
     */
    public void takePhoto() {
        File imgFile = PhotoUtils.createImageFile(getActivity());
        photoPath = imgFile.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(activity, photoPath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        getActivity().startActivityForResult(intent, PhotoConstants.REQUEST_CAPTURE);

    }

    /**
     * The input file is left in place, and the crop is written to a newly created file whose path
     * replaces photoPath.
     */
    public void cropPhoto(File file) {
        File out = PhotoUtils.createImageFile(getActivity());
        photoPath = out.getAbsolutePath();
        startCrop(getActivity(), file, photoPath, cropWidth, cropHeight);
    }

    /** Starts the crop screen on the file, writing cropWidth x cropHeight to photoPath. */
    public static void startCrop(Activity activity, File file, String photoPath, int cropWidth, int cropHeight) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        // The 1:1 aspect extras request a square crop frame, while outputX and outputY carry the
        // requested output size separately.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(activity, photoPath));
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, PhotoConstants.REQUEST_CROP);
    }
}
