/*
 * Sets the window's alpha back to 1.0 when the folder popup closes. This undoes the 0.3 dimming
 * that ChooseDirClickListener applies when it opens the popup.
 */
package platform.photo;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Undims ChoosePhotoActivity when its folder list closes.
 */
public class FolderDismissListener implements PopupWindow.OnDismissListener {
	private final ChoosePhotoActivity activity;

	public FolderDismissListener(ChoosePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}
}
