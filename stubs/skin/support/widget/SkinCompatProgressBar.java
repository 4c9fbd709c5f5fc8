// Stand-in for Android-skin-support's SkinCompatProgressBar (served by no registry):
// a ProgressBar whose background follows the skin (applySkin()).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Re-skins the inflated background; the library's class skins its progress and indeterminate
 * drawables.
 */
public class SkinCompatProgressBar extends android.widget.ProgressBar implements SkinCompatSupportable {
    private final SkinCompatHelper skinHelper;

    public SkinCompatProgressBar(Context context) {
        this(context, null);
    }

    public SkinCompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinCompatHelper(this, attrs, 0);
    }

    public SkinCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinCompatHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        skinHelper.apply();
    }
}
