/*
 * TextView that records the background and text-colour resources from its layout attributes and
 * reloads them in applyTheme. It writes a debug log line with the view id on each call.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;

/**
 * 可更换样式的TextView
 */
public class TextView extends android.widget.TextView implements ThemeAware {

    /**
     * -1 means no resource recorded, and applyTheme skips that step; the Context-only constructor
     * leaves these fields at -1.
     */
    private int backgroundResId = -1;
    private int textAppearanceResId = -1;
    private int textColorResId = -1;

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
        textColorResId = ThemeAttributes.textColorResId(attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundResId = ThemeAttributes.backgroundResId(attrs);
        textColorResId = ThemeAttributes.textColorResId(attrs);
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void applyTheme() {
        // Logged at debug level under the tag COLOR on every call, before anything is applied.
        Log.d("COLOR", "id = " + getId());
        if (backgroundResId != -1) {
            setBackgroundDrawable(getResources().getDrawable(backgroundResId));
        }
        if (textColorResId != -1) {
            setTextColor(getResources().getColor(textColorResId));
            try {
                // The plain colour set just above is replaced by the colour-state list when that
                // lookup succeeds. A NotFoundException from the lookup keeps the plain colour.
                setTextColor(getResources().getColorStateList(textColorResId));
            } catch (Resources.NotFoundException e) {
                // 错误，不进行处理
            }
        }
    }
}
