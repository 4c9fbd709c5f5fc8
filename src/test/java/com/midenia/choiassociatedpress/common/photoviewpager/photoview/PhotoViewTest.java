/*
 * Puts a 400x800 PhotoView holding a 200x100 bitmap into a bare activity, with a tap listener that
 * records each (x, y). The zoom test sets scales outside the allowed range and reads back the kept
 * value. The tap test sends a down and an up 50 ms apart at one spot, then runs the looper for a
 * second before counting taps.
 */
package com.midenia.choiassociatedpress.common.photoviewpager.photoview;

import com.midenia.choiassociatedpress.BareApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The photo viewer's page: zoom stays between fit size and three times it; a tap is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class PhotoViewTest {
    private PhotoView photoView;
    private final List<float[]> taps = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        photoView = new PhotoView(activity);
        // The tap coordinates below are measured against this 400x800 size.
        activity.setContentView(photoView, new ViewGroup.LayoutParams(400, 800));
        photoView.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                taps.add(new float[]{x, y});
            }
        });
        // Runs pending layout so the view is sized before each test.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void zoomIsKeptBetweenFitSizeAndThreeTimes() {
        // 5 is above the maximum and is kept at 3. 1.5 is within range and kept as is. 0.2 is
        // below fit size and becomes 1.
        photoView.setScale(5f, 200f, 400f);
        assertEquals(3f, photoView.getScale(), 0.001f);
        photoView.setScale(1.5f, 200f, 400f);
        assertEquals(1.5f, photoView.getScale(), 0.001f);
        photoView.setScale(0.2f, 0f, 0f);
        assertEquals(1f, photoView.getScale(), 0.001f);
    }

    @Test
    public void aSingleTapIsReportedAsAFractionOfTheView() {
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point, so no drag is seen.
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 600, 0));
        // Idles 1 s so that a tap held back while a second tap is still possible gets delivered.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, taps.size());
        // 100/400 = 0.25 across and 600/800 = 0.75 down: the tap is reported as a fraction of the
        // view.
        assertEquals(0.25f, taps.get(0)[0], 0.001f);
        assertEquals(0.75f, taps.get(0)[1], 0.001f);
    }
}
