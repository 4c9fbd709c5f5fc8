/*
 * Tests the photograph screen under Robolectric. It starts the screen with an "img_type" extra,
 * opens its photo view, takes a picture and checks that the OK buttons replace the take buttons. A
 * retake must then clear the static byteImage and bring the take buttons and layers back.
 */
package com.jalvirex.mobile.account.activity;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.jalvirex.mobile.account.tools.EditPhotoView;
import com.melrelix.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photograph screen takes the picture, then offers OK and retake; a retake drops the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class PhotographActivityTest {

    @Test
    public void takesThePictureAndOffersARetake() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographActivity.class).putExtra("img_type", "4");
        // setup() runs create, start and resume, so the views looked up below already exist.
        PhotographActivity screen = Robolectric.buildActivity(PhotographActivity.class, intent).setup().get();
        ((EditPhotoView) screen.findViewById(R.id.pv_view)).open(0);

        screen.findViewById(R.id.btn_get_photo).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camare_btns_ok).getVisibility());
        // The take group must be INVISIBLE rather than GONE, so it keeps its place in the layout
        // while the OK group shows.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.camare_btns_get).getVisibility());

        screen.findViewById(R.id.btn_photo_reopen).performClick();
        // byteImage is a static field read straight off the class, so the retake has to reset
        // shared state, not only the views.
        assertNull(PhotographActivity.byteImage);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camare_btns_get).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rela_layers).getVisibility());
    }
}
