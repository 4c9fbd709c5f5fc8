/*
 * Starts CropActivity under Robolectric with the extras of a square crop request and checks two
 * outcomes. With a readable 400×200 PNG, a click on the button labelled 确定 must finish the
 * activity with RESULT_OK, a 100×100 bitmap in the data extra and a non-empty output file. With a
 * source file that does not exist, the activity must finish during setup with RESULT_CANCELED. The
 * app under test is BareApplication, as set in @Config.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.gallery3d.filtershow.crop;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The crop screen as PhotoActionHandler.cropPhoto starts it: a square of the asked size comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class CropActivityTest {

    /**
     * Builds a request for a 1:1 aspect and a 100×100 output, with an output Uri and return-data
     * set to true. The first test expects both the written file and a bitmap extra back.
     */
    private static Intent cropIntent(File source, File out) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Searches the view tree depth first for the first Button whose text equals the given text;
     * contentEquals compares against any CharSequence, so styled text also matches. Returns null
     * when nothing matches, and the caller's performClick then throws NullPointerException.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void okWritesTheCroppedSquareAndReturnsIt() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "wide.png");
        try (FileOutputStream fos = new FileOutputStream(source)) {
            // The source is not square, so the 100×100 result cannot simply match the source's
            // shape.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        File out = new File(dir, "crop.jpg");
        // setup() runs the activity from create through visible, so the crop screen is shown
        // before the button is clicked.
        Activity activity = Robolectric.buildActivity(CropActivity.class, cropIntent(source, out)).setup().get();

        button(activity.getWindow().getDecorView(), "确定").performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap data = shadow.getResultIntent().getParcelableExtra("data");
        assertEquals(100, data.getWidth());
        assertEquals(100, data.getHeight());
        assertTrue(out.length() > 0);
    }

    @Test
    public void unreadableSourceCancels() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                cropIntent(new File(dir, "missing.png"), new File(dir, "x.jpg"))).setup().get();
        // No click is made; the activity is already finishing when setup returns.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
