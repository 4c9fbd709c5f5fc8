// Stand-in for the target size of an unpublished image library: the size images are decoded
// to. It starts at the screen size; callers may set their own.
package com.imaging.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageSize {
    public int width;
    public int height;

    public ImageSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
