package platform.face;

import android.graphics.drawable.Drawable;

/**
 * The name one view uses for {@link DrawableSpan}.
 */
public class DrawableImageSpan extends DrawableSpan {

    public DrawableImageSpan(Drawable drawable) {
        super(drawable);
    }
}
