/*
 * Starts the account-opening screen on a page URL and takes the "kaihu" JavaScript interface from
 * the web view inside its frame. The test then calls the interface's openCamera method with JSON,
 * as the page would. A type 0 request must start the capture screen for a result whose data
 * carries the "front" camera param. A type 4 request must start the recording screen, and that
 * screen, once built, must hold a fragment in fl_camera.
 */
package cn.com.solrinix.kaihu.activity;

import com.midenia.choiassociatedpress.BareApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The opening page's camera calls open the capture screen (photo) or the recording screen (video). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class OpenAccountActivityTest {

    @Test
    public void pageCameraCallsOpenTheirScreens() throws Exception {
        // The page address goes in the "url" extra of the starting intent.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OpenAccountActivity.class).putExtra("url", "https://h5kh.example/kh");
        OpenAccountActivity screen = Robolectric.buildActivity(OpenAccountActivity.class, start).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        ViewGroup frame = screen.findViewById(cn.com.solrinix.sdk.kaihu.R.id.frameLayout);
        // The interface object is read from the web view's shadow under the name the page script
        // uses.
        Object kaihu = Shadows.shadowOf((EssenceKhWebView) frame.getChildAt(0)).getJavascriptInterface("kaihu");
        Method openCamera = kaihu.getClass().getMethod("openCamera", String.class);
        // setAccessible lets reflection call the method even when the interface class itself is
        // not public.
        openCamera.setAccessible(true);

        openCamera.invoke(kaihu, "{\"type\":0,\"param\":\"front\",\"callback\":\"onPhoto\"}");
        // Idling the main looper runs any work the call posted to the main thread, so the started
        // activity is recorded before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(EssenceKhActivity.class.getName(), capture.intent.getComponent().getClassName());
        KhDataBean asked = capture.intent.getExtras().getParcelable("data");
        assertEquals("front", asked.getCameraParam());

        // The video request carries only a type and a callback, with no param.
        openCamera.invoke(kaihu, "{\"type\":4,\"callback\":\"onVideo\"}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadow.getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // Building the recording screen from the intent that was actually started checks that this
        // intent alone is enough for it to place its camera fragment.
        RecordVideoActivity recording = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
        assertNotNull(recording.getFragmentManager().findFragmentById(cn.com.solrinix.sdk.kaihu.R.id.fl_camera));
    }
}
