/*
 * EditText that records the background and text-appearance resources from its layout attributes
 * and reloads them in applyTheme, skipping either one still at -1.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.util.AttributeSet;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;

/**
 * 可更换样式的EditText
 */
public class EditText extends android.widget.EditText implements ThemeAware {

    /**
     * Both stay -1 when the view is built with only a Context, which leaves applyTheme with
     * nothing to apply.
     */
    private int backgroundResId = -1;
    private int textAppearanceResId = -1;

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
        textAppearanceResId = ThemeAttributes.textAppearanceResId(attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
        textAppearanceResId = ThemeAttributes.textAppearanceResId(attrs);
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
        if (textAppearanceResId != -1) {
            // Text appearance is set after the background, each from its own recorded resource.
            setTextAppearance(getContext(), textAppearanceResId);
        }
    }
}
