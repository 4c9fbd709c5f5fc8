/*
 * Drives a legacy Camera preview on its own surface: the surface callbacks open the camera when
 * the surface appears and release it when it goes, while the screen's buttons call setFlashlight
 * and takePicture. The taken JPEG and the focus result are kept in static fields shared with the
 * photograph screen.
 */
package com.jalvirex.mobile.account.tools;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalvirex.mobile.account.activity.PhotographActivity;
import com.melrelix.account.R;

/**
 * The camera preview of the photograph screen: it opens the back camera when shown, toggles the
 * torch, and takes the picture into PhotographActivity.byteImage, after which the screen offers
 * OK / retake in place of the shutter. isFoucs says whether the camera has focused since opening.
 */
public class EditPhotoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static, so it outlasts this view; set by the single autofocus started in open and not reset
     * by close.
     */
    public static boolean isFoucs = false;

    private Camera camera;
    private boolean torch;

    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Order matters: the preview needs the holder as its display before startPreview, and
     * autoFocus is only valid on a running preview. Any failure is logged.
     */
    public void open(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    isFoucs = success;
                }
            });
        } catch (Exception e) {
            Log.e("EditPhotoView", "camera not opened", e);
        }
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset so the flag and the next camera, which starts with its flash off, agree on the
        // first toggle.
        torch = false;
    }

    public void setFlashlight(View view) {
        if (camera == null) {
            return;
        }
        torch = !torch;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; the platform stops the preview after a capture.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                PhotographActivity.byteImage = data;
                // The cast assumes the view sits in an Activity whose layout holds these three
                // views; the shutter row becomes INVISIBLE, keeping its space, while the OK row
                // appears.
                Activity screen = (Activity) getContext();
                screen.findViewById(R.id.rela_layers).setVisibility(View.GONE);
                screen.findViewById(R.id.camare_btns_get).setVisibility(View.INVISIBLE);
                screen.findViewById(R.id.camare_btns_ok).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens a camera only when none is held, so a surface recreated after surfaceDestroyed
        // gets a fresh one.
        if (camera == null) {
            open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }
}
