/*
 * Image helpers for the picker: temp file naming, downscaled decoding, JPEG re-encoding and EXIF
 * rotation. readExifRotation returns an angle in the form compressImageFile takes, and
 * compressImageFile decodes at a reduced sample size, rotates, then writes JPEG at quality 80.
 * Failures are logged or ignored rather than thrown.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoUtils {
    public static final String TAG = "PhotoUtils";


    // 解码时短边的目标尺寸
    public static final int MAX_DIMENSION = 1024;

    /**
     * Only builds the path and does not create the file. The millisecond timestamp keeps names
     * distinct except for two calls within the same millisecond.
     */
    public static File createImageFile(Context context) {
        File folder = getTempDir(context);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        String imageFileName = timeStamp + ".jpg";
        return new File(folder, imageFileName);
    }

    public static File getTempDir(Context context) {
        return context.getExternalFilesDir("tmp");
    }

    /**
     * Rounds the ratio of short side to target half up, raising ratios between 0 and 0.5 to 1. For
     * example, 3000/1024 ≈ 2.93 gives 3, 1536/1024 = 1.5 gives 2 and 400/1024 gives 1. A min of 0
     * gives 0, which BitmapFactory treats as 1.
     */
    public static int computeSampleSize(int min, int max) {
        double w = (double) min / (double) max;
        if (w > 0 && w < 0.5) {
            return 1;
        } else {
            return (int) Math.round(w);
        }
    }


    public static void compressImageFile(File originalFile, File outputFile, int rotation) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalFile.getAbsolutePath(), newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // The short side drives sampling. A 4000 by 3000 image gives 3000 and sample size 3, which
        // the decoder rounds down to 2, giving 2000 by 1500.
        int lenght = w < h ? w : h;

        newOpts = new BitmapFactory.Options();
        newOpts.inSampleSize = computeSampleSize(lenght, MAX_DIMENSION);
        newOpts.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), newOpts);
        // On a decode failure only a log line is written, and the output file is not touched.
        if (bitmap == null) {
            Log.e(TAG, "Unable to decode " + originalFile.getAbsolutePath());
            return;
        }

        if (rotation != 0) {
            bitmap = rotateBitmap(bitmap, rotation);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap decodeScaledBitmap(Bitmap bitmap, float maxWidth, float maxHeight){
        Bitmap resultBitmap = null;
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        // getBitmapSize already divides by 8. For a 2000 by 1500 ARGB_8888 bitmap, 12,000,000 / 8
        // / 1024 = 1464, which is over 1024, so quality becomes 50.
        int oldSize = getBitmapSize(bitmap) / 1024;
        int quality = 100;
        if(oldSize > 1024){
            quality = 50;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, boas);
        ByteArrayInputStream bais = new ByteArrayInputStream(boas.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int sampleSize = 1;

        // Only the longer side is checked, and square bitmaps match neither branch, so they keep
        // 1. For example, width 3000 with maxWidth 1000 gives 3 * 1.5 = 4.5, truncated to 4.
        if(bitmapWidth > bitmapHeight && bitmapWidth > maxWidth){
            sampleSize = (int)(bitmapWidth / maxWidth * 1.5);
        }else if(bitmapWidth < bitmapHeight && bitmapHeight > maxHeight){
            sampleSize = (int)(bitmapHeight / maxHeight * 1.5);
        }

        if(sampleSize <= 0){
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;

        resultBitmap = BitmapFactory.decodeStream(bais, null, options);

        try {
            boas.close();
            bais.close();
        }catch (Exception e){

        }
        return resultBitmap;
    }


    /**
     * Each branch returns a byte count divided by 8. The version checks only choose a byte-count
     * API that exists on the device.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            return bitmap.getAllocationByteCount() / 8;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount() / 8;

        }
        return bitmap.getRowBytes() * bitmap.getHeight() / 8;
    }


    /**
     * Rotates about the centre with filtering and returns the result of createBitmap. The source
     * is not recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and -90 degrees. Orientation 1, a missing tag,
     * any other value, a null file or an unreadable file all give 0.
     */
    public static int readExifRotation(File file) {
        int rotate = 0;
        if (file != null) {
            ExifInterface old = null;
            try {
                old = new ExifInterface(file.getAbsolutePath());
            } catch (IOException e) {
                return rotate;
            }
            String exifOrientation = old.getAttribute(ExifInterface.TAG_ORIENTATION);
            if ("1".equals(exifOrientation)) {
            }
            else if ("3".equals(exifOrientation)) {
                rotate = 180;
            }
            else if ("6".equals(exifOrientation)) {
                rotate = 90;
            }
            else if ("8".equals(exifOrientation)) {
                rotate = -90;
            }
        }
        return rotate;

    }
}
