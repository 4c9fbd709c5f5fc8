/*
 * Builds a 40×80 PNG in a blank activity's cache dir, shares its path through ShareUtils, and
 * turns the activity intent that share starts into a real ScreenShotShareActivity. Each test
 * clicks one sheet button and checks the result through Robolectric's shadows. The system-share
 * test checks the chooser intent and the JPEG copy, and the save test checks the file written
 * under DCIM/Camera and the toast. The share callback writes "code platform" strings into results,
 * so each test expects exactly one report.
 */
package platform.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.consult.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.social.R;

/** A screenshot shared as MainTabActivity shares it goes to the system share or the camera folder. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotShareActivityTest {

    /**
     * Filled by the share callback; its toString yields the bracketed form, such as "[0
     * SAVE_IMAGE]", that the asserts compare against.
     */
    private final List<String> results = new ArrayList<>();

    private ScreenShotShareActivity sheet() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File shot = new File(page.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        // The 80-pixel height is what the save test later reads back to tell that the saved image
        // is this screenshot.
        Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ShareUtils.getInstance().init(page);
        ShareUtils.getInstance().createParams().setImagePath(shot.getPath()).setSlogan("slogan")
                .setCallback((code, platform) -> results.add(code + " " + platform))
                .share(page, shot.getPath());
        // share opens nothing itself here, so the intent it started is fed to buildActivity, which
        // lets the sheet see the same extras.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ScreenShotShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ScreenShotShareActivity.class, started).setup().get();
    }

    @Test
    public void screenshotGoesToSystemShareAsImage() throws Exception {
        ScreenShotShareActivity sheet = sheet();

        sheet.findViewById(R.id.social_share_system).performClick();
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND intent it wraps sits in
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().endsWith("app_share_image_97703.jpeg"));
        // The shared uri must point at a non-empty file under the external cache dir, so the copy
        // is written before the chooser starts.
        assertTrue(new File(sheet.getExternalCacheDir(), "app_share_image_97703.jpeg").length() > 0);
        // No waiting is needed here, because the report is already in results when performClick
        // returns.
        assertEquals("[0 SYSTEM_SHARE]", results.toString());
    }

    @Test
    public void savedScreenshotGoesIntoTheCameraFolder() throws Exception {
        // The save writes into DCIM/Camera under Robolectric's external storage, and the test
        // lists that folder afterwards.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        ScreenShotShareActivity sheet = sheet();

        sheet.findViewById(R.id.social_share_save).performClick();
        // The save report arrives after the click returns, so the test waits until results holds
        // an entry before checking it.
        StandIn.waitFor(() -> !results.isEmpty());
        assertEquals("[0 SAVE_IMAGE]", results.toString());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // Decoding the first saved file and finding height 80 shows it is the screenshot itself
        // and not an empty or unrelated file.
        assertEquals(80, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
