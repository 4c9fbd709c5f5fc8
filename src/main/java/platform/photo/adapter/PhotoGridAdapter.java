/*
 * getView() binds each cell to one full path and one click handler. The handler edits the shared
 * selection list and the cell's checkbox together, so what is shown matches the list.
 */
package platform.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.midenia.choiassociatedpress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of one folder, given by file name; a tapped cell checks or unchecks its full path
 * (folder + "/" + name) in the selection, which holds at most maxCount paths.
 */
public class PhotoGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> names;
	private final int layoutId;
	private final String dirPath;
	/**
	 * With the default of 1, a second image can't be added until the first is unchecked.
	 */
	private int maxCount = 1;
	private List<String> selectedPaths = new ArrayList<String>();

	public PhotoGridAdapter(Context context, List<String> names, int layoutId, String dirPath) {
		this.context = context;
		this.names = names;
		this.layoutId = layoutId;
		this.dirPath = dirPath;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/** The list is kept, not copied, so the caller's list follows the checks. */
	public void setSelectedPaths(List<String> selectedPaths) {
		this.selectedPaths = selectedPaths;
	}

	public List<String> getSelectedPaths() {
		return selectedPaths;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// dirPath must have no trailing slash; otherwise the path gets "//" and won't match paths
		// stored with a single slash.
		final String path = dirPath + "/" + names.get(position);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.id_item_select);
		ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
		Glide.with(context).load(new File(path)).into(image);
		// Recycled cells keep the last checkbox state, so the state is set again from the
		// selection on every bind.
		check.setChecked(selectedPaths.contains(path));
		// Set again on each bind, so a recycled cell acts on its new path and not on the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove() returns true only when the path was selected, so one tap checks or
				// unchecks. At the limit it adds nothing and shows a toast with maxCount instead.
				if (selectedPaths.remove(path)) {
					check.setChecked(false);
				} else if (selectedPaths.size() < maxCount) {
					selectedPaths.add(path);
					check.setChecked(true);
				} else {
					Toast.makeText(context, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
}
