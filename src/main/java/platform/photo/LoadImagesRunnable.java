/*
 * Meant to run off the main thread, since it walks the whole media store.
 */
package platform.photo;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import platform.photo.core.PhotoFolder;

/**
 * Scans the media store for JPEG/PNG images, newest first, groups them by folder into
 * ChoosePhotoActivity.folders and picks the folder holding the most images as currentDir; then
 * tells the activity's handler.
 */
public class LoadImagesRunnable implements Runnable {
	private final ChoosePhotoActivity activity;

	public LoadImagesRunnable(ChoosePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.MIME_TYPE + " = ? or " + MediaStore.Images.Media.MIME_TYPE + " = ?",
				new String[] {"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// LinkedHashMap keeps folders in the order their newest image appears in the query, so
		// folders holding recent images come first.
		Map<String, PhotoFolder> byDir = new LinkedHashMap<String, PhotoFolder>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				File parent = new File(path).getParentFile();
				if (parent == null) {
					continue;
				}
				PhotoFolder folder = byDir.get(parent.getAbsolutePath());
				if (folder == null) {
					// The rows are sorted newest first, so the path stored here is the folder's
					// most recently modified image.
					folder = new PhotoFolder(parent.getAbsolutePath(), path);
					byDir.put(parent.getAbsolutePath(), folder);
				}
				folder.setCount(folder.getCount() + 1);
			}
			cursor.close();
		}
		for (PhotoFolder folder : byDir.values()) {
			activity.folders.add(folder);
			// The comparison is strict, so on a tie the earlier folder stays chosen. For counts 5,
			// 12, 12 the second folder wins.
			if (folder.getCount() > activity.chosenCount) {
				activity.chosenCount = folder.getCount();
				activity.currentDir = new File(folder.getDir());
			}
		}
		// Sent even when nothing was found; PhotoHandler then checks currentDir.
		activity.handler.sendEmptyMessage(0);
	}
}
