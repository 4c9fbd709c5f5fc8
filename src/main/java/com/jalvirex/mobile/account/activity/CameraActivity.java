package com.jalvirex.mobile.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Takes the photo that an account-opening page asks for (an ID card side, a portrait): it asks
 * the system camera for a picture, shows it, and keeps it as JPEG Base64 in base64Str for the
 * upload. The page's parameters come in the intent's extras.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;
    public static String base64Str = "";
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new ImageView(this);
        setContentView(preview);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(camera, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        preview.setImageBitmap(photo);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        base64Str = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        setResult(RESULT_OK, getIntent());
    }
}
