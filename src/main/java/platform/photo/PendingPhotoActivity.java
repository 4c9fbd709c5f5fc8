/*
 * Runs a photo capture or selection and returns the result to its caller. Settings come from the
 * start intent or, after recreation, from the saved state. startCapture then shows a choice
 * dialog, calls takePhoto or calls choosePhotos according to captureType. CaptureHelper reports
 * back through the CaptureCallback methods, which set the result and finish. A non-OK activity
 * result, onCancel, or the dialog's third option finishes without setting a result.
 */
package platform.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;

import platform.photo.core.CaptureHelper;

public class PendingPhotoActivity extends Activity implements CaptureHelper.CaptureCallback {
	FrameLayout contentLayout = null;

	CaptureHelper captureHelper;

	int captureType = 0;
	int maxChooseCount = 1;
	boolean cropEnabled = false;
	int cropWidth = 100;
	int cropHeight = 100;
	String photoPath = "";
	// Set once camera, gallery or crop is started; their result is then awaited, also after recreation.
	boolean resultPending = false;
	
	private static final String[] OPTIONS = {"拍照", "从相册选择", "取消"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(PhotoResources.Layout.activity_capture_photo);

		// Taken before the fallback below, since after it savedInstanceState may hold the intent
		// extras rather than saved state.
		boolean firstStart = savedInstanceState == null;
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			captureType = savedInstanceState.getInt(
					"bundle_capture_type", 0);
			maxChooseCount = savedInstanceState.getInt(
					"bundle_max_choose_count", 1);
			cropEnabled = savedInstanceState.getBoolean(
					"bundle_crop", false);
			cropWidth = savedInstanceState.getInt(
					"bundle_crop_width", 100);
			cropHeight = savedInstanceState.getInt(
					"bundle_crop_height", 100);
			photoPath = savedInstanceState.getString(
					"bundle_photo_path", "");
		}
		// Only real saved state can carry the flag. On a first start the short-circuit skips the
		// read, which also avoids touching a bundle that is null when the intent has no extras.
		resultPending = !firstStart && savedInstanceState.getBoolean("bundle_result_pending", false);

		// Crop settings are handed to the helper once here; later changes to these fields do not
		// reach it.
		captureHelper = new CaptureHelper(this, cropEnabled, cropWidth,
				cropHeight);

		initViews();
		// Capture starts unless recreation finds a started capture's result still awaited.
		if (!resultPending) {
			startCapture();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK ends the activity without passing data to the helper.
		if (resultCode != RESULT_OK) {
			finish();
		} else {
			captureHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("bundle_capture_type", captureType);
		outState.putInt("bundle_max_choose_count", maxChooseCount);
		outState.putBoolean("bundle_crop", cropEnabled);
		outState.putInt("bundle_crop_width", cropWidth);
		outState.putInt("bundle_crop_height", cropHeight);
		// The helper stores the path through setPhotoPath and reads it back through getPhotoPath,
		// so saving it keeps it available when the result arrives after recreation.
		outState.putString("bundle_photo_path", photoPath);
		outState.putBoolean("bundle_result_pending", resultPending);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Set before delegating, so every request started through this activity's
		// startActivityForResult is recorded.
		resultPending = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onPhotoSelected(String photoPath) {
		Intent data = new Intent();
		// A single path goes back under bundle_photo; several paths use bundle_photo_list below.
		data.putExtra("bundle_photo", photoPath);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onPhotosSelected(ArrayList<String> photoPaths) {
		Intent data = new Intent();
		data.putExtra("bundle_photo_list", photoPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	public String getPhotoPath() {
		return photoPath;
	}

	@Override
	public void onCancel() {
		finish();
	}

	private void initViews() {
		contentLayout = (FrameLayout) findViewById(PhotoResources.Id.fl);
		contentLayout.setOnClickListener(new ContentClickListener(this));
	}

	private void startCapture() {
		// 0 asks the user, 1 calls takePhoto, and 2 calls choosePhotos with maxChooseCount; any
		// other value from the intent or saved state throws.
		switch (captureType) {
		case 0:
			showChooseDialog();
			break;
		case 1:
			captureHelper.takePhoto();
			break;
		case 2:
			captureHelper.choosePhotos(maxChooseCount);
			break;
		default:
			throw new RuntimeException("unknown capture type: " + captureType);
		}

	}

	public void showChooseDialog() {
		new AlertDialog.Builder(PendingPhotoActivity.this)
			.setItems(OPTIONS, new CaptureOptionListener(this))
			.setOnCancelListener(new CaptureCancelListener(this))
			.show();
	}
	
	void onCaptureOption(int which) {
		// which is the index into OPTIONS, so the third entry, and any other index, cancels.
		switch (which) {
		case 0:
			captureHelper.takePhoto();
			break;
		case 1:
			captureHelper.choosePhotos(maxChooseCount);
			break;
		default:
			onCancel();
			break;
		}
	}
}
