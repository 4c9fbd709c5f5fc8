// Stand-in for Android-skin-support's SkinCompatRelativeLayout (served by no registry):
// a RelativeLayout whose background follows the skin (applySkin()).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Re-skins the inflated background only; the library's class also tracks setBackgroundResource()
 * calls.
 */
public class SkinCompatRelativeLayout extends android.widget.RelativeLayout implements SkinCompatSupportable {
    private final SkinCompatHelper skinHelper;

    public SkinCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinCompatHelper(this, attrs, 0);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinCompatHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        skinHelper.apply();
    }
}
