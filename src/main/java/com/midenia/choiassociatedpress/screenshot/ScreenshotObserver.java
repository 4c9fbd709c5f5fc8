/*
 * Registers a ContentObserver on external images. On each change it queries the newest image by
 * date added and hands its path and age to onImageAdded. That method calls the listener only for a
 * new path containing "screenshot" that was added within ten seconds. The caller must pair
 * startListening with stopListening, and must set the listener before a change arrives, or that
 * change is dropped.
 */
package com.midenia.choiassociatedpress.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images and reports those whose path names a screenshot, taken
 * within the last ten seconds.
 */
public class ScreenshotObserver {

    /**
     * Compared against DATE_ADDED, which the media store keeps in seconds; that is why the current
     * time is also taken in seconds.
     */
    private static final long MAX_AGE_SECONDS = 10;

    public interface OnShotListener {
        void onScreenshot(String path);
    }

    private final ContentResolver resolver;
    private OnShotListener listener;
    /**
     * The last path reported; it stops the same path being reported twice in a row when more
     * change notifications arrive for it.
     */
    private String lastPath;

    /**
     * The handler runs onChange on the main looper, so both the query and the listener call happen
     * on the main thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatest();
        }
    };

    private ScreenshotObserver(Context context) {
        // Using the application context keeps the resolver from holding on to an Activity.
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static ScreenshotObserver create(Context context) {
        return new ScreenshotObserver(context);
    }

    public void setListener(OnShotListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // Passing true also delivers changes under descendant URIs, such as a single image's own
        // URI.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListening() {
        resolver.unregisterContentObserver(observer);
    }

    private void checkLatest() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            // Rows come newest first, so the first row is the most recent image; an empty result
            // reports nothing.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Dividing milliseconds by 1000 puts the current time in seconds, to match DATE_ADDED.
            onImageAdded(path, added, System.currentTimeMillis() / 1000);
        } catch (SecurityException e) {
            // No storage permission: nothing to report.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    void onImageAdded(String path, long addedSeconds, long nowSeconds) {
        // A null listener returns before lastPath is set, so a shot seen before setListener can
        // still be reported by a later change within the age limit.
        if (path == null || listener == null || path.equals(lastPath)) {
            return;
        }
        // For example, an image added at 995 is 8 seconds old at 1003 and is reported, but 11
        // seconds old at 1006 and is skipped; toLowerCase lets "Screenshot" match as well.
        if (path.toLowerCase().contains("screenshot") && nowSeconds - addedSeconds <= MAX_AGE_SECONDS) {
            lastPath = path;
            listener.onScreenshot(path);
        }
    }
}
