/*
 * Drives PhotoViewPagerActivity, which takes its picture urls and caption from the
 * PhotoViewerState singleton; the intent carries only the starting index. Each test clears the
 * singleton and fills it before building the activity, since the singleton outlives a test. The
 * first test checks the page label and title and swipes through the pager. The second calls
 * savePhotoViewImage directly with a PhotoView holding a 20x10 bitmap, then counts the files
 * written to external storage.
 */
package com.midenia.choiassociatedpress.common.photoviewpager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.photoviewpager.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.Arrays;

/** Tapping an article's picture opens the viewer on that picture, with the article's title; a picture can be saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class PhotoViewPagerActivityTest {

    @Test
    public void opensOnTheTappedPictureAndSwipesThroughTheOthers() {
        PhotoViewerState state = PhotoViewerState.getInstance();
        state.clear();
        state.urls.addAll(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg"));
        state.title = "Market close";
        state.publishTime = 1700000000L;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class);
        // Index 1 is the second of three urls, hence the label 2/3.
        intent.putExtra("bitmaps_index", 1);
        ActivityController<PhotoViewPagerActivity> controller =
                Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup();
        PhotoViewPagerActivity activity = controller.get();
        // Runs posted work so that the page label and title are filled in.
        shadowOf(getMainLooper()).idle();

        TextView page = (TextView) activity.findViewById(R.id.tv_page);
        assertEquals("2/3", page.getText().toString());
        assertEquals("Market close", ((TextView) activity.findViewById(R.id.tv_photo_title)).getText().toString());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Moving the pager to index 2 gives the label 3/3 once the looper runs.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("3/3", page.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void savesTheShownPictureAsAJpegInTheDownloadFolder() {
        // External storage has to read as mounted for the save to write a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoViewerState.getInstance().clear();
        PhotoViewerState.getInstance().urls.add("http://img.example/1.jpg");
        ActivityController<PhotoViewPagerActivity> controller =
                Robolectric.buildActivity(PhotoViewPagerActivity.class).setup();
        PhotoViewPagerActivity activity = controller.get();
        // A standalone PhotoView, not taken from the pager, holding a known bitmap to save.
        PhotoView photoView = new PhotoView(activity);
        photoView.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));

        activity.savePhotoViewImage(photoView);

        File dir = new File(Environment.getExternalStorageDirectory(), "CaiLianPress/DownLoad");
        File[] saved = dir.listFiles();
        // The folder must hold exactly one file after a single save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        controller.pause().stop().destroy();
    }
}
