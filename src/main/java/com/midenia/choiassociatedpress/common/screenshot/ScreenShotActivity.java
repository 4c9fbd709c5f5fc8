/*
 * Runs one screen capture. On create it asks the system for screen-capture consent. On a granted
 * result it hands the token to ScreenCapture and stays open until that capture calls back, then
 * finishes. Every other path finishes at once.
 */
package com.midenia.choiassociatedpress.common.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

/**
 * A screen without a view of its own: asks for the screen-capture permission, takes one frame
 * through ScreenCapture (which saves and shares it) and closes.
 */
public class ScreenShotActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MediaProjection exists only from API 21, so older devices close right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
            return;
        }
        requestCapture();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestCapture() {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused consent arrives as a non-OK result, which ends the activity without capturing.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // The capture gets the application context, not this activity, which finishes when the
        // capture reports back.
        new ScreenCapture(getApplicationContext(), resultCode, data).startCapture(new ScreenCapture.ScreenshotCallback() {
            @Override
            public void onCaptureFinished() {
                finish();
            }
        });
    }
}
