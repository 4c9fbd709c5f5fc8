/*
 * Starts the album activity for a result and reads back the chosen photo paths. The start methods
 * put the mode and choice limit into the intent. The caller must forward its onActivityResult
 * values to handleResult, which matches them against PhotoConstants.REQUEST_PICK.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.picker;

import android.app.Activity;
import android.content.Intent;

import com.midenia.choiassociatedpress.photo.platform.photo.PhotoConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;
    public static final int MODE_CROP = 3;

    public static void startMultiple(Activity activity, int maxChooseCount){
        startPicker(activity, MODE_MULTIPLE, maxChooseCount);
    }

    public static void startSingle(Activity activity){
        startPicker(activity, MODE_SINGLE, 1);
    }

    public static void startCrop(Activity activity) {
        startPicker(activity, MODE_CROP, 1);
    }

    /**
     * The target class comes from AlbumConfig at call time. The 512 by 512 crop size is sent for
     * every mode, not only MODE_CROP.
     */
    private static void startPicker(Activity activity, int mode, int maxChooseCount) {
        Intent intent = new Intent(activity, AlbumConfig.getInstance().getActivityClass());
        intent.putExtra("bundle_mode", mode);
        intent.putExtra("bundle_max_choose_count", maxChooseCount) ;
        intent.putExtra("bundle_crop_width", 512);
        intent.putExtra("bundle_crop_height", 512);
        activity.startActivityForResult(intent, PhotoConstants.REQUEST_PICK);
    }

    /**
     * Returns true for any REQUEST_PICK result, including a cancel or an empty result, so the
     * caller treats it as handled. The listener runs only on RESULT_OK with a non-null
     * bundle_photos list. The null-listener check comes first and throws even for other request
     * codes.
     */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, ResultListener listener){
        if(listener == null){
            throw new RuntimeException("listener cant be null");
        }
        if(requestCode == PhotoConstants.REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("bundle_photos");
                    if(photos != null) {
                        listener.onPhotosSelected(photos);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public interface ResultListener{
        void onPhotosSelected(List<String> photos);
    }
}
