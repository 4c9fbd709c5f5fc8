package com.jalvirex.mobile.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvirex.adf.activity.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.listeners.ListenerController;
import com.jalvirex.mobile.account.media.listeners.CameraListenerController;

import org.apache.http.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo that an account-opening page asks for (an ID card side, a portrait): it asks
 * the system camera for a picture, shows it, and keeps it as JPEG Base64 in base64Str and in a
 * file for the upload. The page's parameters come in the intent's extras. Its back and done
 * buttons are handled by CameraListenerController: done uploads the photo to the page's url and
 * hands the answer to the page.
 */
public class CameraActivity extends BasicActivity {

    /** The registration id and the button ids that CameraListenerController answers to. */
    static final int CONTROLS = 7974913;
    static final int BACK = 135004162;
    static final int DONE = 135004163;

    private static final int REQUEST_PICTURE = 1;
    public static String base64Str = "";
    private ImageView preview;
    private Button done;
    private File photo;
    /** While the camera's answer is due; kept across recreation so that the camera is not asked again. */
    private boolean awaitingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        CameraListenerController controller = new CameraListenerController();
        root.addView(button(BACK, "\u8fd4\u56de", controller));
        done = button(DONE, "\u5b8c\u6210", controller);
        done.setEnabled(false);
        root.addView(done);
        setContentView(root);
        awaitingPicture = savedInstanceState != null && savedInstanceState.getBoolean("awaiting_picture");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!awaitingPicture && camera.resolveActivity(getPackageManager()) != null) {
            awaitingPicture = true;
            startActivityForResult(camera, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("awaiting_picture", awaitingPicture);
    }

    private Button button(int id, String text, ListenerController controller) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        registerListener(CONTROLS, button, controller);
        return button;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        awaitingPicture = false;
        if (resultCode != RESULT_OK || data == null || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        preview.setImageBitmap(picture);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        base64Str = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        try {
            photo = new File(getCacheDir(), "camera_photo.jpg");
            FileOutputStream file = new FileOutputStream(photo);
            file.write(out.toByteArray());
            file.close();
            done.setEnabled(true);
        } catch (IOException e) {
            photo = null;
        }
        setResult(RESULT_OK, getIntent());
    }

    /** The page's parameters (the intent's extras) as text. */
    public Parameter getParameter() {
        Parameter parameter = new Parameter();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                parameter.addParameter(key, String.valueOf(extras.get(key)));
            }
        }
        return parameter;
    }

    /** The photo as the upload's file part. */
    public FileBody getFileBody() {
        return new FileBody(photo, "image/jpeg");
    }
}
