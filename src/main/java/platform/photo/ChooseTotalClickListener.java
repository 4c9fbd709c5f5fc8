package platform.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * The confirm button of ChoosePhotoActivity: returns the chosen paths, in the order they were
 * checked, under EXTRA_PATHS.
 */
public class ChooseTotalClickListener implements View.OnClickListener {
	public static final String EXTRA_PATHS = "selected_paths";

	private final ChoosePhotoActivity activity;

	public ChooseTotalClickListener(ChoosePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> paths = new ArrayList<String>();
		if (activity.gridAdapter != null) {
			paths.addAll(activity.gridAdapter.getSelectedPaths());
		}
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_PATHS, paths);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
