package platform.photo;

import android.content.DialogInterface;

/**
 * Hands the row picked in PendingPhotoActivity's choice dialog back to the activity.
 */
public class CaptureOptionListener implements DialogInterface.OnClickListener {
	private final PendingPhotoActivity activity;

	public CaptureOptionListener(PendingPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onCaptureOption(which);
	}
}
