/*
 * ImageView that re-themes its image rather than its background and can draw a translucent black
 * mask over itself. Construction reads the image resource and three flags from attributes.
 * applyTheme reloads the image when updating is allowed and otherwise just redraws. onDraw adds
 * the mask only when both the view's flag and ThemeConfig.enableShadow are on.
 */
package platform.multitheme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import platform.multitheme.ThemeAware;
import platform.multitheme.theme.ThemeAttributes;
import platform.multitheme.config.ThemeConfig;
import platform.multitheme.res.ThemeStyleable;

/**
 * 可更换样式的ImageView
 */
public class ImageView extends android.widget.ImageView implements ThemeAware {

    /**
     * Despite its name this holds the image resource, which applyTheme passes to setImageDrawable.
     */
    private int backgroundResId = -1;


    protected boolean isOpen = false;// 是否绘制阴影遮罩
    protected boolean isCircle = false;// 圆形
    /**
     * When false, applyTheme keeps the current image and only redraws.
     */
    protected boolean isUpdate = true;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundResId = ThemeAttributes.imageResId(attrs);

        TypedArray array = null;
        array = getContext().obtainStyledAttributes(attrs,
                ThemeStyleable.my_image);

        isOpen = array.getBoolean(ThemeStyleable.my_image_needShadow, false);
        isCircle = array.getBoolean(ThemeStyleable.my_image_isCircle, false);
        isUpdate = array.getBoolean(ThemeStyleable.my_image_isUpdata, true);
        // The TypedArray is recycled once the three flags are read and must not be used after
        // this.
        array.recycle();

    }

    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundResId = ThemeAttributes.imageResId(attrs);

        TypedArray array = null;
        array = getContext().obtainStyledAttributes(attrs,
                ThemeStyleable.my_image);

        isOpen = array.getBoolean(ThemeStyleable.my_image_needShadow, false);
        isCircle = array.getBoolean(ThemeStyleable.my_image_isCircle, false);
        isUpdate = array.getBoolean(ThemeStyleable.my_image_isUpdata, true);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isOpen && ThemeConfig.enableShadow) {
            Paint paint = new Paint();
            // Alpha 0x99 over black, about 60 percent opacity, drawn on top of the image.
            paint.setColor(0x99000000);
            paint.setAntiAlias(true);
            if (isCircle) {
                // The circle is centred and its radius is half the width, so on a non-square view
                // its size follows the width.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getWidth() / 2, paint);
            } else {

                canvas.drawRect(0, 0, getRight(), getBottom(), paint);
            }
        }
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void applyTheme() {
        if (backgroundResId != -1 && isUpdate) {
            setImageDrawable(getResources().getDrawable(backgroundResId));
        } else {
            // Redraw so that a change in ThemeConfig.enableShadow shows even when the image stays
            // the same.
            invalidate();
        }
    }

    /**
     * Neither setter redraws; the change shows on the next draw or applyTheme call.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

}
