package platform.social.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Bitmap helpers of the share screens (the share library's classes name this one): capture, scale,
 * compress to a byte limit, save. The scroll-view capture, the byte count and the JPEG save are
 * the app's common/util/BitmapUtils.
 */
public class BitmapUtils {

    /** Largest side of an image decoded for a share thumbnail. */
    private static final int SAMPLE_MAX_SIDE = 720;

    public static int getBitmapByteCount(Bitmap bitmap) {
        return bitmap == null ? 0 : com.midenia.choiassociatedpress.common.util.BitmapUtils.getAllocatedBytes(bitmap);
    }

    /** JPEG bytes at falling quality until they fit in maxBytes (or quality reaches 10). */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        byte[] out = toJpeg(bitmap, quality);
        while (out.length > maxBytes && quality > 10) {
            quality -= 10;
            out = toJpeg(bitmap, quality);
        }
        return out;
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        return toJpeg(bitmap, 100);
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    /** Decodes the bytes and compresses the image again until it fits in maxBytes. */
    public static Bitmap recompressBytesToBitmap(byte[] data, int maxBytes) {
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        byte[] out = compressBitmapToBytes(bitmap, maxBytes);
        return BitmapFactory.decodeByteArray(out, 0, out.length);
    }

    public static Bitmap decodeFilePath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Decodes the file sampled down so that its larger side stays near SAMPLE_MAX_SIDE. */
    public static Bitmap decodeSampledFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= SAMPLE_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Scales the bitmap to fit in maxWidth x maxHeight, keeping its aspect ratio. */
    public static Bitmap scaleKeepAspect(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The activity's window drawn into a bitmap and scaled down by four: the blurred backdrop of the share sheet. */
    public static Bitmap captureBlurredScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / 4), Math.max(1, full.getHeight() / 4), true);
        full.recycle();
        return small;
    }

    /** The whole content of the scroll view, not only its visible part. */
    public static Bitmap scrollViewToBitmap(ScrollView scrollView) {
        return com.midenia.choiassociatedpress.common.util.BitmapUtils.scrollViewToBitmap(scrollView);
    }

    /** The screenshot to share, on a white ground (JPEG keeps no transparency). */
    public static Bitmap createShareBitmap(Context context, Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0, 0, null);
        return out;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        return com.midenia.choiassociatedpress.common.util.BitmapUtils.saveJpegInDir(bitmap, file.getParent(), file.getName());
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        if (!saveBitmap(bitmap, path)) {
            throw new IOException("cannot write " + path);
        }
    }
}
