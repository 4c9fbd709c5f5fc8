// Part of the Android-skin-support stand-in: remembers the background and text colour resources a
// SkinCompat widget was inflated with, and sets them again from the loaded skin.
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

final class SkinCompatHelper {
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background};

    private final View view;
    private int textColorRes;
    private int backgroundRes;

    SkinCompatHelper(View view, AttributeSet attrs, int defStyleAttr) {
        this.view = view;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            textColorRes = a.getResourceId(0, 0);
            backgroundRes = a.getResourceId(1, 0);
            a.recycle();
        }
    }

    void apply() {
        if (backgroundRes != 0) {
            view.setBackground(SkinCompatResources.getDrawable(view.getContext(), backgroundRes));
        }
        if (textColorRes != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(SkinCompatResources.getColorStateList(view.getContext(), textColorRes));
        }
    }
}
