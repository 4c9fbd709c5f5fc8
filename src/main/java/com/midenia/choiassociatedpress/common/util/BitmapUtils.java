/*
 * Converts between views, bitmaps and image files. It renders a view, a whole scroll view or a
 * measured view group into RGB_565 bitmaps, which lose any transparency. It can downsample a
 * bitmap by passing it through an in-memory JPEG, crop a bitmap, and write JPEG or PNG output.
 * shareScreenshot chains these steps: it captures the window's drawing cache and crops the rows
 * above the visible frame. It then saves the result through saveJpeg into the external cache
 * directory, passes that file path to the share helper and recycles the bitmap. The only static
 * state is the log tag.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.ShareUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static String logTag = "BitmapUtils";

    /**
     * Counts the bytes reserved for the pixel buffer, which can be larger than getByteCount when a
     * bitmap is reused for smaller content.
     */
    public static int getAllocatedBytes(Bitmap bm) {
        return bm.getAllocationByteCount();
    }

    /**
     * 先压缩,再decode
     */
    public static Bitmap compressAndDecodeScaled(Bitmap srcBitmap, float destWidth, float destHeight) {
        ByteArrayOutputStream os = null;
        ByteArrayInputStream is = null;
        int compressQuality = 100;
        // Quality drops to 50 only once the buffer passes 1024 KB. A 1080x1920 ARGB_8888 bitmap
        // allocates 8100 KB and is encoded at 50, while a 400x600 one at 937 KB keeps quality 100.
        int allocatedKb = getAllocatedBytes(srcBitmap) / 1024;
        if (allocatedKb > 1024) {
            compressQuality = 50;
        }
        os = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, os);
        is = new ByteArrayInputStream(os.toByteArray());

        Bitmap bitmap;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Decodes the pixels rather than only the bounds. RGB_565 halves the memory of ARGB_8888
        // and has no alpha, which the JPEG round trip has already dropped.
        newOpts.inJustDecodeBounds = false;
        newOpts.inTempStorage = new byte[16 * 1024];
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        // The sample size comes from the longer side only, scaled by 1.5 and truncated. A
        // 3000x2000 source with destWidth 720 gives 3000/720*1.5 = 6.25, so be = 6, which the
        // decoder rounds down to the power of two 4. Square sources and sources already within the
        // target match neither branch and stay at 1.
        int be = 1;
        if (srcWidth > srcHeight && srcWidth > destWidth) {
            double ratio = 1.5;
            be = (int) (srcWidth / destWidth * ratio);
        } else if (srcWidth < srcHeight && srcHeight > destHeight) {
            double ratio = 1.5;
            be = (int) (srcHeight / destHeight * ratio);
        }
        // Clamps to the smallest valid sample size, for example when a negative target makes the
        // quotient negative.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeStream(is, null, newOpts);
        // Closing in-memory byte streams frees nothing outside the heap, so close failures are
        // ignored and the decoded bitmap is returned either way.
        try {
            os.close();
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Cuts margin pixels from both sides at full height. A 1080-wide bitmap with margin 40 keeps x
     * 40 to 1039, a strip 1000 pixels wide. Fractional margins are truncated by the int casts.
     */
    public static Bitmap cropHorizontalMargin(Bitmap bitmap, float margin) {
        final float srcWidth = bitmap.getWidth();
        final float srcHeight = bitmap.getHeight();

        return Bitmap.createBitmap(bitmap, (int) margin, 0, (int) Math.abs(srcWidth - 2 * margin), (int) srcHeight, null, false);
    }

    /**
     * Creates any missing parent directories and the file, then writes a full-quality JPEG.
     * Returns false when any IOException occurs while creating, opening, writing or closing the
     * file.
     */
    public static boolean saveJpegInDir(Bitmap bitmap, String dirPath, String filename) {
        boolean isSuccess = true;
        File myCaptureFile = new File(dirPath, filename);
        try {
            if (!myCaptureFile.exists()) {
                myCaptureFile.getParentFile().mkdirs();
                myCaptureFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes at quality 70 and overwrites an existing file. Errors from opening, flushing or
     * closing are only printed, never thrown.
     */
    public static void saveJpeg(Bitmap bm, String path) {
        File imageFile = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);

        if (fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relies on the measured size, so the view must already have been measured; an unmeasured view
     * yields null. The view is drawn as it currently looks.
     */
    public static Bitmap viewToBitmap(View view) {
        // 获取视图宽度和高度
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Log.i(logTag, "layout2Bitmap: width " + width + "--> height " + height);
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = null;
        // 创建对应大小的bitmap
        Bitmap created = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        if (created != null) {
            // 把view中的内容绘制在给定的bitmap中
            Canvas canvas = new Canvas(created);
            view.draw(canvas);
            bitmap = created;
        }

        return bitmap;
    }

    /**
     * Adds up the child heights to get the full content height, then lays the scroll view out at
     * that height so draw covers content beyond the visible window. The scroll view keeps these
     * bounds until its parent lays it out again.
     */
    public static Bitmap scrollViewToBitmap(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        scrollView.layout(0, 0, scrollView.getMeasuredWidth(), h);
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Measures at exactly viewWidth and at most (1<<30)-1 in height, the largest size a measure
     * spec can encode. It then lays the view out at the measured size and draws it scaled.
     */
    public static Bitmap viewGroupToBitmap(ViewGroup view, int viewWidth) {
        float r = 1;
        int widthMeas = View.MeasureSpec.makeMeasureSpec(viewWidth,
                View.MeasureSpec.EXACTLY);
        int heightMeas = View.MeasureSpec.makeMeasureSpec(
                (1 << 30) - 1, View.MeasureSpec.AT_MOST);
        view.measure(widthMeas, heightMeas);
        Log.i(logTag, "layout2Bitmap3: view.getMeasuredWidth() = " + view.getMeasuredWidth()
                + "  view.getMeasuredHeight() = " + view.getMeasuredHeight());

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        view.layout(0, 0, measuredWidth, measuredHeight);

        // 按像素总数上限计算缩放比例
        double tmpR = Math.sqrt(2.1E7f / measuredWidth / measuredHeight);
        if (tmpR >= 1) {
            r = (float) 0.8;
        } else {
            r = (float) tmpR;
        }

        int bitmapWidth = (int) (view.getWidth() * r);
        int bitmapHeight = (int) (view.getHeight() * r);
        Log.i(logTag, "layout2Bitmap3: r = " + r + " bitmapWidth = " + bitmapWidth
                + "  bitmapHeight = " + bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // Scaling the canvas lets the view draw at its laid-out size while the pixels land in the
        // smaller bitmap.
        matrix.setScale(r, r);
        canvas.concat(matrix);
        view.draw(canvas);
        Log.i(logTag, "layout2Bitmap3: getRowBytes" + bitmap.getRowBytes() + " getHeight = " + bitmap.getHeight() + " getByteCount = " + bitmap.getByteCount());

        return bitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored. The whole encoded image is held in
     * memory.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    public static Bitmap compressJpeg(Bitmap src) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return src;
    }

    /**
     * 截取bitmap的显示区域
     */
    public static Bitmap cropBottom(Activity context, Bitmap bitmap, int cropBottom) {
        // Keeps the top rows and drops cropBottom rows from the bottom. A 1920-high bitmap with
        // cropBottom 150 becomes 1770 rows high. cropBottom must be below the height or
        // createBitmap throws.
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight() - cropBottom, null, false);
    }

    public static void shareScreenshot(Activity activity) {
        if (activity == null) {
            return;
        }
        // screenshot
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // frame.top is where the visible window area starts, so the rows above it, the status bar
        // region, are cut off the capture.
        int statusBarHeight = frame.top;
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
        // save image
        File pictureFile = new File(activity.getExternalCacheDir(), "newsapp_share_image_97704.jpeg");
        String pictureFilePath = pictureFile.getPath();
        try {
            BitmapUtils.saveJpeg(bitmap, pictureFilePath);
        } catch (Exception error) {
            bitmap.recycle();
            return;
        }
        // 微博分享
        if (ForegroundMonitor.isAppInForeground(MyApplication.getApp())) {
            Activity top = AppManager.getTopActivity();
            ShareUtils.getInstance().createParams().setText(pictureFilePath).setQzoneLink(activity.getResources().getString(R.string.share_sina_slogen)).setShareListener(new ShareUtils.ShareListener(0, activity)).shareTo(top, pictureFilePath);
        }
        // The share call received the file path, not the bitmap, so the bitmap is freed once
        // sharing has been handed off.
        bitmap.recycle();
    }
}
