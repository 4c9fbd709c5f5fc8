/*
 * Decodes images from files, byte arrays or resources at reduced size in three steps. A
 * bounds-only decode reads the dimensions, calcInSampleSize picks a subsampling factor for the
 * real decode, and scaleBitmap then fits the result to the target box while keeping its aspect
 * ratio. The class also reads EXIF rotation and converts bitmaps to Base64 JPEG strings and back.
 * It compresses batches of files on a background thread and hands the Base64 results to a
 * listener. Several helpers recycle their input bitmap, so callers must keep only the bitmap that
 * is returned.
 */
package cn.com.solrinix.kaihu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.welvarel.dev.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    private static final String LOG_TAG = "BitmapUtils";
    public static final String FORMAT_PNG = "png";
    public static final String FORMAT_JPG = "jpg";
    /**
     * Shared monitor used only by decodeFile. decodeBytes and decodeResource run without it, so
     * only file decodes are serialized against each other.
     */
    private static final Object lock = new Object();

    public interface OnImageCompressedListener {
        void onCompressed(String filePath);
    }

    public interface OnImagesCompressedListener {
        void onCompressed(String[] filePaths);
    }

    public static Bitmap decodeFile(String pathName, int reqWidth,
                                    int reqHeight) {
        return decodeFile(pathName, reqWidth, reqHeight, null);
    }

    public static Bitmap decodeBytes(byte[] data, int reqWidth, int reqHeight) {
        return decodeBytes(data, reqWidth, reqHeight, null);
    }

    public static Bitmap decodeFile(String pathName, int reqWidth,
                                    int reqHeight, Options options) {
        // Holding the lock keeps two file decodes from allocating large buffers at the same time.
        // The gc hint runs after the sampled decode and before the scaled copy is made.
        synchronized (lock) {
            Bitmap ret = decodeFileSampled(pathName, reqWidth, reqHeight, options);
            System.gc();
            return scaleBitmap(reqWidth, reqHeight, ret);
        }
    }

    public static Bitmap decodeBytes(byte[] data, int reqWidth, int reqHeight,
                                     Options options) {
        Bitmap ret = decodeBytesSampled(data, reqWidth, reqHeight, options);
        return scaleBitmap(reqWidth, reqHeight, ret);
    }


    public static Bitmap decodeResource(int pathName, Context context,
                                        int reqWidth, int reqHeight, Options options) {
        Bitmap ret = decodeResourceSampled(context, pathName, reqWidth,
                reqHeight, options);
        return scaleBitmap(reqWidth, reqHeight, ret);

    }

    private static Bitmap decodeFileSampled(String pathName, int reqWidth,
                                            int reqHeight, Options options) {
        // First pass: with inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight
        // and returns no pixels. When the caller passes no options, this same object is reused for
        // the second pass. That is why inJustDecodeBounds is cleared again below; without that,
        // the real decode would also return null.
        Options op = new Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, op);
        int sample = calcInSampleSize(op, reqWidth, reqHeight);
        if (options == null)
            options = op;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);

    }

    private static Bitmap decodeBytesSampled(byte[] data, int reqWidth,
                                             int reqHeight, Options options) {
        // Same two-pass pattern as decodeFileSampled, applied to the byte array.
        Options op = new Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, op);
        int sample = calcInSampleSize(op, reqWidth, reqHeight);
        if (options == null)
            options = op;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(data, 0, data.length, options);

    }

    /**
     * Reads only the image header, so no pixel memory is allocated. Returns {width, height} as
     * BitmapFactory reported them in the bounds pass.
     */
    public static int[] getImageSize(String filePath) {
        int[] imageSize = new int[2];
        Options op = new Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        imageSize[0] = op.outWidth;
        imageSize[1] = op.outHeight;
        return imageSize;

    }

    private static Bitmap decodeResourceSampled(Context context, int pathName,
                                                int reqWidth, int reqHeight, Options options) {
        // Same two-pass pattern as decodeFileSampled, applied to a resource id.
        Options op = new Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), pathName, op);
        int sample = calcInSampleSize(op, reqWidth, reqHeight);
        if (options == null)
            options = op;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(context.getResources(), pathName,
                options);

    }

    /**
     * Divides the longer side by the matching requested side and rounds the result. For example, a
     * 3000x4000 portrait with reqHeight 800 gives 4000/800 = 5. BitmapFactory rounds the factor
     * down to a power of two, so 4 is used and the decode comes out at 750x1000; scaleBitmap then
     * shrinks it the rest of the way. A result of 0 or 1, which happens for images about the
     * requested size or smaller, decodes at full size.
     */
    private static int calcInSampleSize(Options op, int reqWidth, int reqHeight) {
        int outHeight = op.outHeight;
        int outWidth = op.outWidth;
        if (outHeight >= outWidth) {
            return Math.round((float) outHeight / (float) reqHeight);
        } else {
            return Math.round((float) outWidth / (float) reqWidth);
        }
    }

    /**
     * Stretches the bitmap to exactly the given size without keeping proportions, so callers pass
     * sizes already fitted by calcTargetSize. When a new bitmap is made, the source is recycled
     * and res must not be used after the call. When the size already matches, res itself is
     * returned.
     */
    private static Bitmap resizeBitmap(float targetWidth, float targetHeight, Bitmap res) {
        if (res == null || res.isRecycled()) {
            LogUtils.error(LOG_TAG, "httpFrame 不能改变一个已经被释放的图片的大小");
            return null;
        }
        float currentWidth = res.getWidth();
        float currentHeight = res.getHeight();


        if (currentWidth != targetWidth || targetHeight != currentHeight) {
            Bitmap bitmap = Bitmap.createScaledBitmap(res, (int) targetWidth, (int) targetHeight, true);
            res.recycle();
            System.gc();
            return bitmap;
        } else {
            return res;
        }

    }

    /**
     * 按比例缩放图片的大小
     *
     * @param newWidth
     *            新的宽度
     * @param newHeight
     *            新的高度
     * @param res
     *            原图片
     * @return 新的图片
     */
    public static Bitmap scaleBitmap(int newWidth, int newHeight, Bitmap res) {
        if (res == null || res.isRecycled()) {
            LogUtils.error(LOG_TAG, "httpFrame 不能改变一个已经被释放的图片的大小");
            return null;
        }

        // A null size means calcTargetSize found no need to scale, and the bitmap is returned
        // unchanged.
        int[] size = calcTargetSize(res.getWidth(), res.getHeight(), newWidth,
                newHeight);

        if (size != null)
            res = resizeBitmap(size[0], size[1], res);

        return res;
    }

    /**
     * Scales when either side is at least 2000 or when both sides exceed the target. A landscape
     * image keeps the target width and derives the height: 4000x3000 into 600x800 gives 600x450.
     * Otherwise, including a square image, the target height is kept and the width is derived:
     * 3000x4000 into 600x800 gives 600x800. A 500x700 image into 600x800 passes neither test and
     * gets null.
     */
    public static int[] calcTargetSize(int originWidth, int originHeight,
                                       int width, int height) {

        if (originWidth >= 2000 || originHeight >= 2000
                || (originWidth > width && originHeight > height)) {
            if (originWidth > originHeight) {
                height = (int) scaleDimension(width, originWidth, originHeight);
            } else {
                width = (int) unscaleDimension(height, originWidth,
                        originHeight);
            }
            return new int[] { width, height };

        }
        return null;
    }

    /**
     * 按原宽高比（y / x）由目标宽度计算对应的高度。
     */
    public static float scaleDimension(float target, float x, float y) {
        float ratio = y / x;
        return target * ratio;
    }

    /**
     * 按原宽高比（y / x）由目标高度计算对应的宽度，<br/>
     * 也即是scaleDimension的反操作。
     */
    public static float unscaleDimension(float target, float x, float y) {
        float ratio = y / x;
        return target / ratio;

    }


    /**
     * 取得图片旋转角度
     *
     * @param filePath
     *            图片路径
     * @return 图片旋转角度
     */
    public static int getExifRotation(String filePath) {
        // A null or blank path, or the literal text null, counts as no rotation.
        if (filePath == null || "".equals(filePath.trim())
                || "null".equals(filePath.trim()))
            return 0;
        int rotate = 0;

        if (!fileExists(filePath)) {
            return rotate;
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // Only the three pure rotation orientations map to degrees. Normal, missing, mirrored
            // or unknown values give 0, and so does an IOException while reading the EXIF data.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Returns true only for an existing regular file. Directories give false, and so does a null
     * path, because the exception the File constructor throws for null is caught here.
     */
    public static boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            if (file.isFile()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rotates through a matrix, so 90 or 270 degrees swaps width and height. The filtered copy
     * replaces the source, which is then recycled. compressPath calls this only for positive EXIF
     * rotations.
     */
    public static Bitmap rotateBitmap(int rotate, Bitmap srcBitmap) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.postRotate(rotate);
        Bitmap temp = Bitmap.createBitmap(srcBitmap, 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight(), tempMatrix, true);
        srcBitmap.recycle();
        return temp;
    }

    public static void compressFile(final String filePath, final String format,
                                    final int reqWidth, final int reqHeight,
                                    final OnImageCompressedListener compressListener) {
    }

    public static void compressBitmap(final String format, final Bitmap bitmap,
                                      final int reqWidth, final int reqHeight,
                                      final OnImageCompressedListener compressListener) {
    }

    public static void compressImage(String filePath,
                                     OnImagesCompressedListener compressListener) {
        // Single-file shortcut: fits the image into 600x800 and encodes it at JPEG quality 100.
        compressImages(new String[] { filePath }, compressListener, 600, 800,100);
    }

    public static String compressImages(final String[] filePaths,
                                        final OnImagesCompressedListener compressListener,
                                        final int width, final int height, final int size) {
        final int reqWidth = width;
        final int reqHeight = height;
        final int resize = size;
        // Each call starts its own plain thread. The listener runs on that thread, not the main
        // thread, so any UI work inside it must be posted back. The method itself always returns
        // null; results arrive only through the listener, which must be non-null.
        new Thread() {
            @Override
            public void run() {

                // Results keep the input order and length, and an entry is null when its path is
                // empty or the file fails to decode. A null or empty input array makes the
                // listener receive null.
                if (filePaths != null && filePaths.length > 0) {
                    String[] resPaths = new String[filePaths.length];
                    for (int i = 0; i < filePaths.length; i++) {
                        resPaths[i] = compressPath(filePaths[i], reqWidth,
                                reqHeight, resize);
                    }
                    compressListener.onCompressed(resPaths);
                } else {
                    compressListener.onCompressed(null);
                }
            }
        }.start();
        return null;
    }

    /**
     * 压缩单个图片
     *
     * @param filePath
     *            文件路径
     * @param reqWidth
     *            请求宽度
     * @param reqHeight
     *            请求高度
     * @param quality
     *            保存质量：0-100
     */
    private static String compressPath(String filePath, int reqWidth,
                                       int reqHeight, int quality) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String resPath = null;
        Bitmap bitmap = null;
        if (filePath != null) {
            // With a non-positive width or height, the file is decoded at full size with no
            // sampling or fitting.
            if (reqWidth > 0 && reqHeight > 0) {
                bitmap = decodeFile(filePath, reqWidth, reqHeight,
                        null);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // BitmapFactory ignores EXIF orientation, so the decoded pixels are turned here to
            // match the stored orientation.
            int rotate = getExifRotation(filePath);
            if (rotate > 0) {
                bitmap = rotateBitmap(rotate, bitmap);
            }
        }
        // The returned string is the Base64 JPEG data, not a file path. It is null when decoding
        // failed.
        resPath = encodeBase64(bitmap, quality);
        return resPath;
    }

    /**
     * Always encodes as JPEG at the given quality (0-100), whatever the FORMAT constants say.
     * Returns null if anything fails during encoding.
     */
    public static String encodeBase64(Bitmap bm,int quality) {
        if(bm == null){
            return null;
        }
        ByteArrayOutputStream baos = null;
        String innerBase64 = null;
        try {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] appicon = baos.toByteArray();// 转为byte数组
            innerBase64 = Base64.encodeToString(appicon,Base64.DEFAULT);
            // Base64.DEFAULT inserts a line break every 76 characters; removing them leaves one
            // continuous string.
            innerBase64 = innerBase64.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return innerBase64;

    }

    public static Bitmap decodeBase64(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not a supported image.
        byte[] base64bytes = Base64.decode(base64,
                Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(base64bytes, 0,
                base64bytes.length);
        return bitmap;
    }


    /**
     * Estimates the size from one JPEG encode at quality 100, then shrinks both sides by the
     * square root of the size ratio, since the byte count grows roughly with pixel area. The ratio
     * uses integer division: 350 KB against 100 gives 3, so a 1200x1600 bitmap is asked for
     * 692x923. A 1200x1600 bitmap at 150 KB gives 1 and keeps its size. The size is not measured
     * again afterwards, and a scaled result recycles the input.
     */
    public static Bitmap compressToSize(Bitmap bit, int maxSizeKB) {
        // A non-positive limit falls back to 100 KB.
        if(maxSizeKB <= 0){
            maxSizeKB = 100;
        }
        Bitmap bitmap = bit;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int size = baos.toByteArray().length;
        int local_size = size / 1024;
        if (local_size > maxSizeKB) {
            double scales = (local_size / maxSizeKB);
            bitmap = BitmapUtils.scaleBitmap((int) (bitmap.getWidth() / (Math.sqrt(scales))), (int) (bitmap.getHeight() / Math.sqrt(scales)), bitmap);
        }
        return bitmap;
    }
}
