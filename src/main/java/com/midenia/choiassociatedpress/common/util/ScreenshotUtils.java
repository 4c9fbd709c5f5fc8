/*
 * Captures the screen or a ScrollView as a bitmap and passes image files to the app's share flow.
 * captureScreen draws the window's decor view from its drawing cache, drops the status bar strip,
 * saves a JPEG under SCREENSHOT_PATH and shares that file through ShareUtils; shareImage runs the
 * same share step for an existing file together with a URL. Both start HiddenShareActivity first
 * on Huawei devices running Android 9 or later.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtils {

    public static final String SCREENSHOT_PATH = "/sdcard/Pictures/Screenshots";

    public static void captureScreen(Activity activity) {
        if (activity != null) {
            View view = activity.getWindow().getDecorView();
            // The drawing cache has to be enabled before getDrawingCache() returns a bitmap; it is
            // destroyed again in the finally block.
            view.setDrawingCacheEnabled(true);
            Bitmap cache = view.getDrawingCache();

            Bitmap bitmap = null;
            int statusBarHeight = DensityUtils.getStatusBarHeight(activity);
            // With a 72 px status bar on a 1080×2340 cache, the crop is 1080×2268 starting at y =
            // 72; a height of 0 saves the whole cache.
            if (statusBarHeight > 0) {
                bitmap = Bitmap.createBitmap(cache, 0, statusBarHeight, cache.getWidth(), cache.getHeight() - statusBarHeight);
            }

            FileOutputStream stream = null;
            try {
                File file = new File(SCREENSHOT_PATH);
                file.mkdirs();
                // Naming by current milliseconds keeps successive captures from overwriting each
                // other.
                String filename = SCREENSHOT_PATH + "/" + System.currentTimeMillis() + ".jpg";
                stream = new FileOutputStream(filename);

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                } else {
                    cache.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                }

                // 华为 Android 9 及以上先启动隐藏的分享页
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        "HUAWEI".equals(DeviceUtils.getManufacturer())){
                    Intent  intent = new Intent(activity,HiddenShareActivity.class);
                    activity.startActivity(intent);
                }
                // Sharing runs inside the try, so an IOException while writing the file skips it.
                ShareUtils.getInstance().createParams().setText(filename).setQzoneLink(activity.getResources().getString(R.string.share_sina_slogen)).setShareListener(new ShareUtils.ShareListener(0, activity)).shareTo(activity, filename);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                view.destroyDrawingCache();
                if (bitmap != null) {
                    // Only the cropped copy is recycled; the cache bitmap belongs to the view and
                    // is released by destroyDrawingCache().
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 将 scrollView 转成bitmap 图片
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap;
        // get the actual height
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // Summing child heights measures the full content rather than the visible area, so the
            // bitmap includes everything scrolled off screen.
            h += scrollView.getChildAt(i).getHeight();
        }
        // ARGB_8888 uses 4 bytes per pixel, so 1080×5000 needs about 21.6 MB; with no children the
        // height is 0, which createBitmap rejects.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Filling white first gives transparent parts of the content a white background.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static void shareImage(String filename, Context activity,String url){
        // 华为 Android 9 及以上先启动隐藏的分享页
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                "HUAWEI".equals(DeviceUtils.getManufacturer())){
            Intent  intent = new Intent(activity,HiddenShareActivity.class);
            activity.startActivity(intent);
        }
        ShareUtils.getInstance().createParams().setText(filename).setQzoneLink(activity.getResources().getString(R.string.share_sina_slogen)).setShareListener(new ShareUtils.ShareListener(0, activity, url)).shareTo(activity, filename);

    }
}
