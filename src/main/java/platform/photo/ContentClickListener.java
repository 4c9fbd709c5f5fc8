package platform.photo;

import android.view.View;

/**
 * A tap on PendingPhotoActivity's empty backdrop cancels it.
 */
public class ContentClickListener implements View.OnClickListener {
	private final PendingPhotoActivity activity;

	public ContentClickListener(PendingPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onCancel();
	}
}
