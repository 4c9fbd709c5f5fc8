/*
 * Runs the whole photo upload path under Robolectric. A local HTTP server on a free port takes the
 * upload and records the cookie header and body it receives. CarmeraPlugin is asked for a photo
 * with session data, client data and the server address. The camera screen it starts is given a
 * 4x4 bitmap as its capture result. Pressing done must upload the image as a multipart body
 * carrying the session cookie. It must then load an imgState call into the web view that carries
 * the server's img_id and the image in base64, and the camera screen must close.
 */
package com.jalvirex.mobile.account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.melrelix.commoninterface.HBAccount;
import com.melrelix.plugin.CarmeraPlugin;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The page asks for a photo; done uploads it to the page's servlet and hands the answer to imgState. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class CameraActivityTest {

    /**
     * A StringBuffer is used because the server handler appends on its own thread while the test
     * thread reads the result.
     */
    private final StringBuffer upload = new StringBuffer();

    @Test
    public void doneUploadsThePhotoAndHandsTheAnswerToThePage() throws Exception {
        // Initialises the account library with the application before any plugin call.
        HBAccount.getInstance().init(RuntimeEnvironment.getApplication(), "app", "", "", "");
        // External storage is reported as mounted, so code that checks the storage state before
        // writing finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system choose a free port, which is read back when the upload URL is
        // built.
        HttpServer servlet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servlet.createContext("/", exchange -> {
            upload.append(exchange.getRequestHeaders().getFirst("Cookie")).append('\n').append(read(exchange.getRequestBody()));
            // The answer has errorNo "0" and one result with img_id 77, which must reappear in the
            // imgState call.
            byte[] answer = "{\"errorNo\":\"0\",\"errorInfo\":\"\",\"results\":[{\"img_id\":\"77\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        servlet.start();
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            final WebView web = new WebView(page);
            String json = "{\"phototype\":\"4\",\"action\":\"pai\",\"img_type\":\"4\",\"jsessionid\":\"s1\",\"clientinfo\":\"c1\","
                    + "\"url\":\"http://127.0.0.1:" + servlet.getAddress().getPort() + "/servlet/upload\"}";
            assertTrue(new CarmeraPlugin().carmeraPhotoUpload(page, web, json));
            Intent started = shadowOf(page).getNextStartedActivity();
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
            // Done must start disabled, before any photo has been taken.
            assertFalse(camera.findViewById(CameraActivity.DONE).isEnabled());

            // Delivers a 4x4 bitmap under "data" as a successful result for request code 1, as a
            // capture would.
            camera.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
            camera.findViewById(CameraActivity.DONE).performClick();
            // The upload and its answer finish off the test thread, so the test waits until the
            // web view has loaded a URL.
            StandIn.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

            String sent = upload.toString();
            // The Cookie header must join jsessionid and clientinfo as
            // "JSESSIONID=s1;clientinfo=c1", with no space after the semicolon.
            assertTrue(sent, sent.startsWith("JSESSIONID=s1;clientinfo=c1\n"));
            assertTrue(sent, sent.contains("name=\"img_type\"") && sent.contains("filename=\"camera_photo.jpg\""));
            String loaded = shadowOf(web).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith("javascript:imgState('4','{"));
            assertTrue(loaded, loaded.contains("\"img_id\":\"77\"") && loaded.contains("\"base64\":\""));
            assertTrue(camera.isFinishing());
        } finally {
            servlet.stop(0);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads until read returns -1 at the end of the body.
        for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        // ISO-8859-1 maps each byte to exactly one char, so binary image bytes in the multipart
        // body cannot break the text being searched.
        return new String(bytes.toByteArray(), "ISO-8859-1");
    }
}
