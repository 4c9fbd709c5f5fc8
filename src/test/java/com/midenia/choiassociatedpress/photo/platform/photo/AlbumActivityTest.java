package com.midenia.choiassociatedpress.photo.platform.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.AlbumConfig;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.MediaItem;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;

/** The album lists the device's images, newest first, and returns the checked paths in check order. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static final String DCIM = Environment.getExternalStorageDirectory() + "/DCIM/";

    @Test
    public void listsTheImagesAndReturnsThePickedPaths() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixCursor images = new MatrixCursor(MediaItem.PROJECTION);
        images.addRow(new Object[]{3L, DCIM + "c.jpg", "c.jpg", 300L});
        images.addRow(new Object[]{2L, DCIM + "b.png", "b.png", 200L});
        images.addRow(new Object[]{1L, DCIM + "a.jpg", "a.jpg", 100L});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows(images));

        AlbumConfig.getInstance().registerDefaults();
        PhotoPicker.startMultiple(host, 9);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AlbumActivity album = (AlbumActivity) Robolectric.buildActivity(
                AlbumConfig.getInstance().getActivityClass().asSubclass(Activity.class), intent).setup().get();

        RecyclerView grid = album.fragment.recyclerView;
        long end = System.currentTimeMillis() + 5000;
        while (grid.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, grid.getAdapter().getItemCount()); // the capture tile and three images

        check(grid, 3); // a.jpg
        check(grid, 1); // c.jpg
        assertEquals("完成(2)", album.confirmButton.getText().toString());
        album.confirmButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList(DCIM + "a.jpg", DCIM + "c.jpg"),
                shadowOf(album).getResultIntent().getStringArrayListExtra(PhotoConstants.KEY_PHOTOS));
    }

    /** The device's media store, answering the album's query with the given rows. */
    private static class MediaRows extends ContentProvider {
        private final Cursor rows;

        MediaRows(Cursor rows) {
            this.rows = rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void check(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.iv_checked).performClick();
    }
}
