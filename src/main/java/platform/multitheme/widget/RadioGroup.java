/*
 * RadioGroup whose background resource is read from its layout attributes and reloaded by
 * applyTheme. It has only the Context and Context-plus-attributes constructors.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.util.AttributeSet;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;

/**
 * 可更换样式的RadioGroup
 */
public class RadioGroup extends android.widget.RadioGroup implements ThemeAware {

    /**
     * Stays -1 for a group built from a Context alone; applyTheme then does nothing.
     */
    private int backgroundResId = -1;

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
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
