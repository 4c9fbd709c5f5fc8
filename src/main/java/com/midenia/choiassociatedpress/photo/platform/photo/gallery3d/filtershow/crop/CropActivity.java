/*
 * Builds its whole screen in code. onCreate crops once into a field and shows the result above a
 * cancel and confirm button pair, and save later writes that same bitmap out. Any failure to read
 * or decode the source ends the activity at once with RESULT_CANCELED, before a view is shown.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.gallery3d.filtershow.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of the intent's data to the asked aspect (aspectX:aspectY, centred), scales it
 * to outputX x outputY, shows it, and on 确定 writes it as JPEG to EXTRA_OUTPUT and returns
 * RESULT_OK (with the bitmap as "data" when return-data is set); 取消 returns RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    /**
     * Set in onCreate before the buttons exist, and onCreate returns early when it is null, so
     * save always finds a bitmap.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropped = crop(intent);
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        // Height 0 with weight 1 lets the preview take all the space the button row leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Bitmap crop(Intent intent) {
        Uri source = intent.getData();
        if (source == null) {
            return null;
        }
        Bitmap bitmap;
        // try-with-resources closes the stream whether decoding succeeds or throws; a runtime
        // failure from the resolver is handled like an unreadable source.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // decodeStream returns null rather than throwing when the data cannot be decoded.
        if (bitmap == null) {
            return null;
        }
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Only the longer side is trimmed to fit the aspect; if either extra is missing or not
        // positive, the whole bitmap is kept. Example: 1000x600 at 1:1 gives 1000 > 600, so w
        // becomes 600.
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        // The offsets are half of the trimmed width and height, which centres the region: in the
        // 1000x600 example the crop is 600x600 starting at x 200, y 0.
        Bitmap region = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        int outX = intent.getIntExtra("outputX", 0);
        int outY = intent.getIntExtra("outputY", 0);
        // Scaling happens only when both output sizes are positive, and it stretches the region to
        // exactly outX x outY.
        if (outX > 0 && outY > 0) {
            region = Bitmap.createScaledBitmap(region, outX, outY, true);
        }
        return region;
    }

    private void save() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without EXTRA_OUTPUT nothing is written, but the activity still ends with RESULT_OK.
        if (output != null) {
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException | RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        Intent result = new Intent();
        // The bitmap is put in the result intent only when return-data is true.
        if (intent.getBooleanExtra("return-data", false)) {
            result.putExtra("data", cropped);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
