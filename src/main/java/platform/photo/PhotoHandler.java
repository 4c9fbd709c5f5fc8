package platform.photo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the end of ChoosePhotoActivity's image scan on the main thread: closes the loading dialog,
 * shows the images of the folder the scan chose and builds the folder list.
 */
public class PhotoHandler extends Handler {
	private final ChoosePhotoActivity activity;

	public PhotoHandler(ChoosePhotoActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		// No image on the device leaves currentDir unset.
		if (activity.currentDir != null) {
			activity.loadAllImages();
		}
		activity.showFolderPopup();
	}
}
