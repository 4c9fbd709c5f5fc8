package platform.multitheme.theme;

import android.util.AttributeSet;

/**
 * Reads, from a view's XML attributes, the resource ids that a theme change re-applies; -1 where
 * the attribute is absent or not a resource.
 */
public class ThemeAttributes {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static int resId(AttributeSet attrs, String name) {
        if (attrs == null) {
            return -1;
        }
        int id = attrs.getAttributeResourceValue(ANDROID, name, -1);
        return id == 0 ? -1 : id;
    }

    public static int backgroundResId(AttributeSet attrs) {
        return resId(attrs, "background");
    }

    public static int textAppearanceResId(AttributeSet attrs) {
        return resId(attrs, "textAppearance");
    }

    public static int textColorResId(AttributeSet attrs) {
        return resId(attrs, "textColor");
    }

    public static int imageResId(AttributeSet attrs) {
        return resId(attrs, "src");
    }
}
