package platform.photo;

import android.content.DialogInterface;

/**
 * A choice dialog closed without a choice cancels PendingPhotoActivity.
 */
public class CaptureCancelListener implements DialogInterface.OnCancelListener {
	private final PendingPhotoActivity activity;

	public CaptureCancelListener(PendingPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onCancel();
	}
}
