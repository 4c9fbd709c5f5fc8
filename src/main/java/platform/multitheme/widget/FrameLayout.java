/*
 * FrameLayout whose background resource is read from its layout attributes at construction and
 * reloaded by applyTheme.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.util.AttributeSet;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;

/**
 * 可更换样式的FrameLayout
 */
public class FrameLayout extends android.widget.FrameLayout implements ThemeAware {

    /**
     * Stays -1 until an attribute-based constructor sets it; applyTheme ignores -1, so a layout
     * built from a Context alone is never re-themed.
     */
    private int backgroundResId = -1;

    public FrameLayout(Context context) {
        super(context);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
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
