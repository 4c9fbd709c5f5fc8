package platform.photo;

import android.view.View;
import android.view.WindowManager;

/**
 * Opens ChoosePhotoActivity's folder list over the bottom bar and dims the screen behind it.
 */
public class ChooseDirClickListener implements View.OnClickListener {
	private final ChoosePhotoActivity activity;

	public ChooseDirClickListener(ChoosePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The list exists once the scan has ended.
		if (activity.folderPopup == null) {
			return;
		}
		activity.folderPopup.showAsDropDown(activity.bottomLayout, 0, 0);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
	}
}
