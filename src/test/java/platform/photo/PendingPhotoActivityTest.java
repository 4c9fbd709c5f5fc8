/*
 * Starts the capture screen with different extras and plays the camera, picker and crop answers
 * back to it with receiveResult. Without bundle_capture_type it shows a three-item dialog. Type 1
 * opens the camera at once, and bundle_crop sends the camera photo through CropActivity before
 * returning. Results come back under bundle_photo or bundle_photo_list. The three ways of backing
 * out tested here each end with RESULT_CANCELED and no result intent.
 */
package platform.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.photo.platform.photo.gallery3d.filtershow.crop.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The capture screen asks camera or album, and hands back the photo (cropped when asked) or the picked ones. */
@RunWith(RobolectricTestRunner.class)
public class PendingPhotoActivityTest {

    /** FileProvider keeps the roots it read, which point into an earlier test's folders. */
    @Before
    public void forgetFileProviderRoots() {
        // The cache is a static field, so it outlives each activity and is cleared here by
        // reflection.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static PendingPhotoActivity start(Intent extras) {
        // setup runs create, start and resume, so the dialog or the camera request is already out
        // when this returns.
        return Robolectric.buildActivity(PendingPhotoActivity.class, extras).setup().get();
    }

    @Test
    public void theAlbumChoiceReturnsThePickedPhotos() {
        PendingPhotoActivity activity = start(new Intent().putExtra("bundle_max_choose_count", 3));

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // With no capture type, the dialog offers camera, album and cancel in that order.
        assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), Arrays.asList(dialog.getItems()));
        // Item 1 is the album choice.
        dialog.clickOnItem(1);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The maximum given in bundle_max_choose_count is passed to the picker under the picker's
        // own extra.
        assertEquals(3, pick.intent.getIntExtra(ChoosePhotoActivity.EXTRA_MAX_COUNT, 0));
        // the picker's answer (ChoosePhotoActivityTest picks through it)
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/b.jpg"));
        // Plays back the picker's OK answer as if ChoosePhotoActivity had finished.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ChooseTotalClickListener.EXTRA_PATHS, picked));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picked, shadowOf(activity).getResultIntent().getStringArrayListExtra("bundle_photo_list"));
    }

    @Test
    public void theCameraPhotoIsCroppedAndTheCropReturned() {
        // Capture type 1 skips the dialog and opens the camera, and the crop extras ask for a 60
        // by 60 result.
        PendingPhotoActivity activity = start(new Intent().putExtra("bundle_capture_type", 1)
                .putExtra("bundle_crop", true).putExtra("bundle_crop_width", 60).putExtra("bundle_crop_height", 60));

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Read before the camera answers, this is the file the camera was told to write.
        String shot = activity.getPhotoPath();
        // The camera's answer carries no intent, so the photo is expected at the path chosen
        // beforehand.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop reads the camera's file.
        assertEquals(Uri.fromFile(new File(shot)), crop.intent.getData());
        assertEquals(60, crop.intent.getIntExtra("outputX", 0));
        // Once the crop has started, getPhotoPath names a new file for the crop's output.
        String out = activity.getPhotoPath();
        assertTrue(!out.equals(shot));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned photo is the crop output, not the camera shot.
        assertEquals(out, shadowOf(activity).getResultIntent().getStringExtra("bundle_photo"));
    }

    @Test
    public void cancelOptionCameraCancelAndBackdropTapEndWithoutAResult() {
        PendingPhotoActivity asked = start(new Intent());
        // Item 2 is cancel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(asked.isFinishing());

        PendingPhotoActivity camera = start(new Intent().putExtra("bundle_capture_type", 1));
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        // A cancelled camera ends the screen as well.
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());

        PendingPhotoActivity tapped = start(new Intent().putExtra("bundle_capture_type", 2));
        // With capture type 2, a tap on the fl backdrop ends the screen.
        tapped.findViewById(R.id.fl).performClick();
        assertTrue(tapped.isFinishing());

        for (PendingPhotoActivity a : Arrays.asList(asked, camera, tapped)) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            assertNull(shadowOf(a).getResultIntent());
        }
    }

    @Test
    public void recreatedWhileTheCameraIsOpenItReturnsThatPhoto() {
        // The controller is kept so the activity can be recreated while the camera request is
        // still open.
        ActivityController<PendingPhotoActivity> controller = Robolectric.buildActivity(PendingPhotoActivity.class,
                new Intent().putExtra("bundle_capture_type", 1)).setup();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        String shot = controller.get().getPhotoPath();

        PendingPhotoActivity recreated = controller.recreate().get();
        // The recreated screen must not open the camera a second time.
        assertNull(shadowOf(recreated).getNextStartedActivityForResult());
        // Delivered to the new instance, the answer must still return the path chosen before
        // recreation, so that path has to survive the saved state.
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(shot, shadowOf(recreated).getResultIntent().getStringExtra("bundle_photo"));
    }
}
