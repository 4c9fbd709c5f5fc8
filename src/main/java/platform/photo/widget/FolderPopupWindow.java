/*
 * Shows the image folders as a focusable popup list with one text row per folder, and tells a
 * listener which folder was tapped. The constructor builds the rows from the given list in the
 * same order. A row's position is therefore also the folder's index in folders, and the click
 * handler uses it to look the folder up. The listener can be set at any time, and taps before then
 * do nothing.
 */
package platform.photo.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.List;

import platform.photo.core.PhotoFolder;

/**
 * Lists the image folders, one row "name (count)" each; a tapped row goes to the listener.
 */
public class FolderPopupWindow extends PopupWindow {

	/**
	 * Receives the PhotoFolder behind the tapped row.
	 */
	public interface FolderSelectListener {
		void onFolderSelected(PhotoFolder folder);
	}

	private final List<PhotoFolder> folders;
	private FolderSelectListener folderSelectListener;

	/**
	 * contentView must contain a ListView with the id id_list_dir. The list is kept as passed, not
	 * copied.
	 */
	public FolderPopupWindow(int width, int height, List<PhotoFolder> folders, View contentView) {
		// The last argument makes the popup focusable, so it gets key events such as back.
		super(contentView, width, height, true);
		this.folders = folders;
		setOutsideTouchable(true);
		List<String> rows = new ArrayList<String>();
		for (PhotoFolder folder : folders) {
			// For example, a folder named Camera with a count of 12 becomes the row "Camera (12)".
			rows.add(folder.getName() + " (" + folder.getCount() + ")");
		}
		ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new ArrayAdapter<String>(contentView.getContext(),
				android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (folderSelectListener != null) {
					// The position indexes folders directly, because rows were added in the same
					// order.
					folderSelectListener.onFolderSelected(FolderPopupWindow.this.folders.get(position));
				}
			}
		});
	}

	public void setFolderSelectListener(FolderSelectListener folderSelectListener) {
		this.folderSelectListener = folderSelectListener;
	}
}
