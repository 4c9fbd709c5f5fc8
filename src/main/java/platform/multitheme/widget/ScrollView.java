/*
 * ScrollView whose background resource is read from its layout attributes at construction and
 * reloaded by applyTheme.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.util.AttributeSet;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;

/**
 * 可更换样式的ScrollView
 */
public class ScrollView extends android.widget.ScrollView implements ThemeAware {

    /**
     * Stays -1 when built from a Context alone; applyTheme ignores -1 and leaves the background
     * unchanged.
     */
    private int backgroundResId = -1;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void applyTheme() {
        if (backgroundResId != -1) {
            setBackgroundDrawable(getResources().getDrawable(backgroundResId));
        }
    }
}
