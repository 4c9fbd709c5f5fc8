package platform.photo.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.midenia.choiassociatedpress.common.util.FileUriUtils;
import com.midenia.choiassociatedpress.photo.platform.photo.PhotoActionHandler;
import com.midenia.choiassociatedpress.photo.platform.photo.PhotoConstants;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoUtils;

import java.io.File;
import java.util.ArrayList;

import platform.photo.ChoosePhotoActivity;
import platform.photo.ChooseTotalClickListener;

/**
 * Starts the camera, the picker (ChoosePhotoActivity) and, when crop is on, the crop screen (as
 * the album's PhotoActionHandler does) for an activity, and hands the results back through its
 * CaptureCallback. The path being written (camera or crop output) is kept by the callback, so it
 * survives the activity's recreation.
 */
public class CaptureHelper {

	public interface CaptureCallback {
		void onPhotoSelected(String photoPath);

		void onPhotosSelected(ArrayList<String> photoPaths);

		void setPhotoPath(String photoPath);

		String getPhotoPath();

		void onCancel();
	}

	private final Activity activity;
	private final CaptureCallback callback;
	private final boolean cropEnabled;
	private final int cropWidth;
	private final int cropHeight;

	public <A extends Activity & CaptureCallback> CaptureHelper(A activity, boolean cropEnabled, int cropWidth,
			int cropHeight) {
		this.activity = activity;
		this.callback = activity;
		this.cropEnabled = cropEnabled;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	public void takePhoto() {
		String path = PhotoUtils.createImageFile(activity).getAbsolutePath();
		// The camera writes to this file and does not report it back.
		callback.setPhotoPath(path);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(activity, path));
		activity.startActivityForResult(intent, PhotoConstants.REQUEST_CAPTURE);
	}

	public void choosePhotos(int maxCount) {
		Intent intent = new Intent(activity, ChoosePhotoActivity.class);
		intent.putExtra(ChoosePhotoActivity.EXTRA_MAX_COUNT, maxCount);
		activity.startActivityForResult(intent, PhotoConstants.REQUEST_PICK);
	}

	/**
	 * A photo from the camera, or the first picked one, goes to the crop screen when crop is on;
	 * a pick with no photo cancels.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			callback.onCancel();
		} else if (requestCode == PhotoConstants.REQUEST_CAPTURE) {
			if (cropEnabled) {
				cropPhoto(callback.getPhotoPath());
			} else {
				callback.onPhotoSelected(callback.getPhotoPath());
			}
		} else if (requestCode == PhotoConstants.REQUEST_PICK) {
			ArrayList<String> paths = data == null ? null
					: data.getStringArrayListExtra(ChooseTotalClickListener.EXTRA_PATHS);
			if (paths == null || paths.isEmpty()) {
				callback.onCancel();
			} else if (cropEnabled) {
				cropPhoto(paths.get(0));
			} else {
				callback.onPhotosSelected(paths);
			}
		} else if (requestCode == PhotoConstants.REQUEST_CROP) {
			callback.onPhotoSelected(callback.getPhotoPath());
		}
	}

	private void cropPhoto(String source) {
		String out = PhotoUtils.createImageFile(activity).getAbsolutePath();
		callback.setPhotoPath(out);
		PhotoActionHandler.startCrop(activity, new File(source), out, cropWidth, cropHeight);
	}
}
