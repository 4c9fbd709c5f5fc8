/*
 * Takes one screenshot through the media projection API and shares it. The constructor turns the
 * permission result into a MediaProjection and a screen-sized ImageReader, and startCapture
 * mirrors the display into that reader. After a delay the newest frame goes to an AsyncTask, whose
 * background step makes a bitmap, writes a JPEG to the external cache and, if the app is in the
 * foreground, opens sharing on the top activity. Its main-thread step then releases the display,
 * projection and reader and calls the callback. Below Lollipop nothing is built and startCapture
 * does nothing, so the callback never fires.
 */
package com.midenia.choiassociatedpress.common.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.BitmapUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class ScreenCapture {

    public interface ScreenshotCallback {

        void onCaptureFinished();
    }

    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    private ImageReader imageReader;


    /**
     * Soft reference, so getContext can return null once the context has been collected.
     */
    private final SoftReference<Context> contextRef;

    /**
     * Only logged when the capture finishes; the file location comes from the cache directory
     * instead.
     */
    private String savePath = "";

    private ScreenshotCallback callback;

    public ScreenCapture(Context context, int resultCode, Intent data) {
        contextRef = new SoftReference<>(context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // resultCode and data are the outcome of the screen capture permission request; the
            // projection is built from them.
            mediaProjection = getProjectionManager().getMediaProjection(resultCode, data);
            // maxImages 1: the reader holds a single frame, which acquireLatestImage later takes.
            imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), 0x1, 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay() {
        // Mirrors the whole screen at the system width, height and density into the reader's
        // surface, with no callback or handler.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    public void startCapture(ScreenshotCallback callback, String savePath) {
        this.savePath = savePath;
        startCapture(callback);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startCapture(ScreenshotCallback callback) {
        this.callback = callback;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            createVirtualDisplay();
            // new Handler() binds to the calling thread's Looper, so startCapture must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Can be null if no frame has arrived yet; processImage then returns null at
                    // once.
                    Image image = imageReader.acquireLatestImage();
                    new ScreenshotTask().execute(image);
                }
            }, 500); //延迟500毫秒后获取最新一帧图像
        }
    }

    public class ScreenshotTask extends AsyncTask<Image, Void, Bitmap> {

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected Bitmap doInBackground(Image... params) {
            return processImage(params);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Bitmap result) {
            finishCapture(result);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected Bitmap processImage(Image... params) {
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            Image image = params[0];
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Buffer rows can be wider than the image. With width 1080, pixel stride 4 and row
            // stride 4352, padding is 4352 - 4320 = 32 bytes. The first bitmap is then 1080 + 32/4
            // = 1088 pixels wide, and the crop below trims it back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);

            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // Closed right after the copy so the reader's single slot is freed.
            image.close();

            if (bitmap != null) {
                // Fixed file name, so each capture overwrites the previous one.
                String path = new File(getContext().getExternalCacheDir(), "newsapp_share_image_97704.jpeg").getPath();
                try {
                    BitmapUtils.saveJpeg(bitmap, path);

                    // Sharing opens UI, so it runs only while the app is in the foreground; the
                    // JPEG has been written either way.
                    if (ForegroundMonitor.isAppInForeground(MyApplication.getApp())) {

                        Activity activity = AppManager.getTopActivity();
                        Log.i("DDDD", "doInBackground:  context =  " + activity);

                        // The path goes in as the text and the slogan as the Qzone link, the same
                        // fields ShareParams' setImagePath and setSlogan write.
                        ShareUtils.getInstance().createParams()
                                .setText(path)
                                .setQzoneLink(getContext().getResources().getString(R.string.share_sina_slogen))
                                .setShareListener(new ShareUtils.ShareListener(0, getContext(), "股票详情"))
                                .shareTo(activity, path);
                    }
                    // Recycled on success and on failure; the method then returns null, so
                    // finishCapture has no bitmap to recycle from this path.
                    bitmap.recycle();
                } catch (Exception e) {
                    bitmap.recycle();
                }
            }

            return null;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected void finishCapture(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // Each capture builds its own ScreenCapture, so the virtual display, the projection
            // and the reader are all released once the capture is done.
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            mediaProjection.stop();
            imageReader.close();

            if (callback != null) {
                Log.d("Shotter path:", "" + savePath);
                callback.onCaptureFinished();
            }
        }
    }

    private MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) getContext().getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
    }

    private Context getContext() {
        return contextRef.get();
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

}
