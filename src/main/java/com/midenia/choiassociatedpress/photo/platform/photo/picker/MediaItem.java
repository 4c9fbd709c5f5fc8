/*
 * Immutable copy of one image row from the MediaStore images table, read from a cursor.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.picker;

import android.database.Cursor;
import android.provider.MediaStore;

public class MediaItem {

    /**
     * Projection to query with. fromCursor looks up each of these columns by name, so the cursor
     * must contain all four.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    public final long mediaId;
    public final String path;
    public final String displayName;
    public final long dateAdded;

    private MediaItem(long mediaId, String path, String displayName, long dateAdded) {
        this.mediaId = mediaId;
        this.path = path;
        this.displayName = displayName;
        this.dateAdded = dateAdded;
    }

    /**
     * Reads the row the cursor currently points at, and the caller moves the cursor. Column
     * positions are looked up again on each call.
     */
    public static MediaItem fromCursor(Cursor cursor) {
        long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        return new MediaItem(mediaId, path, displayName, dateAdded);
    }

}
