/*
 * Fills an in-memory media store with six image rows, registers it under the media store authority
 * and opens the picker against it. The rows span DCIM, DCIM/old and Screenshots and include one
 * GIF. This lets the tests check which types are listed, how folders are counted and in what order
 * a folder's images come. Each test starts the activity through start, which waits for the
 * asynchronous scan, and taps grid items through tap.
 */
package platform.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The picker lists the media store's JPEG/PNG images folder by folder and returns the checked paths. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {

    /**
     * The path is built from the shadow external storage directory, so the same paths appear in
     * the rows and in the returned result.
     */
    private static final String DCIM = Environment.getExternalStorageDirectory() + "/DCIM";
    private static final String SHOTS = Environment.getExternalStorageDirectory() + "/Screenshots";

    private MediaRows rows;

    @Before
    public void deviceImages() {
        // The activity scans only with mounted storage, and the last test overrides this with
        // removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rows = new MediaRows();
        // The date_modified values are chosen so DCIM's images sort b (300), d (200), a (100),
        // newest first; c.gif at 400 would come first if GIFs were listed.
        rows.add(DCIM + "/a.jpg", "image/jpeg", 100);
        rows.add(DCIM + "/b.png", "image/png", 300);
        rows.add(DCIM + "/c.gif", "image/gif", 400);
        rows.add(DCIM + "/d.jpg", "image/jpeg", 200);
        rows.add(DCIM + "/old/e.jpg", "image/jpeg", 500);
        rows.add(SHOTS + "/s.png", "image/png", 50);
        // Registering under MediaStore.AUTHORITY sends the activity's media store queries to rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
    }

    @After
    public void closeRows() {
        // The database lives only in memory, so closing it drops it, and the next test builds a
        // new one.
        rows.db.close();
    }

    private static ChoosePhotoActivity start(int maxCount) throws Exception {
        Intent intent = new Intent().putExtra(ChoosePhotoActivity.EXTRA_MAX_COUNT, maxCount);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup().get();
        // The scan does not finish inside setup, and folderPopup is set only after it, so this
        // returns once the grid and folders can be read.
        StandIn.waitFor(() -> activity.folderPopup != null);
        return activity;
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static void tap(ChoosePhotoActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.id_gridView);
        // Builds the item's view from the adapter and clicks it, so the click handler the adapter
        // puts on that view runs.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void showsTheFullestFolderNewestFirstAndReturnsThePickedPaths() throws Exception {
        ChoosePhotoActivity activity = start(9);

        // There are three folders: DCIM, DCIM/old and Screenshots, with the subfolder counted as a
        // folder of its own.
        assertEquals(3, activity.folders.size());
        assertEquals("所有图片", text(activity, R.id.id_choose_dir).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.id_gridView);
        assertEquals(Arrays.asList("b.png", "d.jpg", "a.jpg"),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
        // Three, not five: c.gif is dropped and e.jpg belongs to DCIM/old.
        assertEquals(3, grid.getAdapter().getCount());

        // Position 2 is a.jpg and position 0 is b.png.
        tap(activity, 2);
        tap(activity, 0);
        // Tapping the count text ends the picker and returns the chosen paths.
        text(activity, R.id.id_total_count).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(DCIM + "/a.jpg", DCIM + "/b.png"), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(ChooseTotalClickListener.EXTRA_PATHS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherFolderKeepsTheChoiceAndTheCountStopsAtTheMaximum() throws Exception {
        ChoosePhotoActivity activity = start(2);
        tap(activity, 0); // b.png
        tap(activity, 1); // d.jpg
        tap(activity, 2); // a.jpg: a third one is refused
        // With a maximum of 2, the third tap is refused with this toast.
        assertTrue(ShadowToast.showedToast("最多选择2张"));

        text(activity, R.id.id_choose_dir).performClick();
        assertTrue(activity.folderPopup.isShowing());
        ListView list = (ListView) activity.folderPopup.getContentView().findViewById(R.id.id_list_dir);
        // Folder list position 2 is Screenshots with its one image.
        assertEquals("Screenshots (1)", list.getAdapter().getItem(2));
        // Choosing Screenshots closes the popup and reloads the grid with that folder alone.
        list.performItemClick(null, 2, 2);

        assertTrue(!activity.folderPopup.isShowing());
        assertEquals("Screenshots", text(activity, R.id.id_choose_dir).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.id_gridView);
        assertEquals(1, grid.getAdapter().getCount());
        CheckBox check = (CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_select);
        // s.png is not among the chosen, so its box starts unchecked.
        assertTrue(!check.isChecked());

        tap(activity, 0); // still two chosen in DCIM
        GridView again = (GridView) activity.findViewById(R.id.id_gridView);
        // Choices made in DCIM stay after the folder change and count toward the maximum, so s.png
        // is refused and the selection stays b.png and d.jpg.
        assertEquals(Arrays.asList(DCIM + "/b.png", DCIM + "/d.jpg"),
                ((platform.photo.adapter.PhotoGridAdapter) again.getAdapter()).getSelectedPaths());
    }

    @Test
    public void withoutExternalStorageNothingIsScanned() {
        // Overrides the mounted state set in deviceImages before the activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();

        assertTrue(ShadowToast.showedToast("暂无外部存储"));
        // No scan starts, so no loading dialog is created.
        assertNull(activity.loadingDialog);
    }

    /** The device's media store: the image rows, queried with the caller's selection and order. */
    static class MediaRows extends ContentProvider {
        /**
         * create(null) opens an in-memory database.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        MediaRows() {
            // The columns are the ones the picker queries: file path, MIME type and modification
            // time.
            db.execSQL("create table images (_data text, mime_type text, date_modified integer)");
        }

        void add(String path, String mime, long modified) {
            db.execSQL("insert into images values (?, ?, ?)", new Object[] {path, mime, modified});
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection, its arguments and sort order go straight to SQLite, so the
            // picker's own filter and order decide what comes back.
            return db.query("images", p, s, a, null, null, o);
        }
        /**
         * The picker only reads, so the remaining operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
