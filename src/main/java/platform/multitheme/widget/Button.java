/*
 * Button that records the background, text-appearance and text-colour resources named in its
 * layout attributes and reapplies them each time applyTheme is called. Any field still at -1 is
 * skipped.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;

/**
 * 可更换样式的Button
 */
public class Button extends android.widget.Button implements ThemeAware {

    /**
     * -1 means no resource recorded. The Context-only constructor leaves all three at -1, so
     * applyTheme then changes nothing.
     */
    private int backgroundResId = -1;
    private int textAppearanceResId = -1;
    private int textColorResId = -1;

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
        textAppearanceResId = ThemeAttributes.textAppearanceResId(attrs);
        textColorResId = ThemeAttributes.textColorResId(attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
        textAppearanceResId = ThemeAttributes.textAppearanceResId(attrs);
        textColorResId = ThemeAttributes.textColorResId(attrs);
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
            setTextAppearance(getContext(), textAppearanceResId);
        }
        if (textColorResId != -1) {
            // The plain colour is set first and the colour-state list then replaces it when found.
            // A NotFoundException from that second lookup leaves the plain colour in place.
            setTextColor(getResources().getColor(textColorResId));
            try {
                setTextColor(getResources().getColorStateList(textColorResId));
            } catch (Resources.NotFoundException e) {
                // 错误，不进行处理
            }
        }
    }
}
