/*
 * Paints the drawable itself, inside a circle centred in the view, and strokes a ring over it.
 * onDraw derives an outer radius from the padded content box and shrinks it by the border width
 * unless overlay is set. It then paints the bitmap through a BitmapShader whose matrix scales the
 * bitmap's shorter side to the circle's diameter and centres it. The two setters only change the
 * paint and the fields that the next onDraw reads.
 */
package com.midenia.choiassociatedpress.common.widget.circleImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cropped to a circle (centre crop), with an optional ring around it.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * A width of 0 means no ring is drawn; a positive width also shrinks the image unless overlay
     * is set.
     */
    private int borderWidth;
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /** overlay: the ring is drawn over the image's edge instead of around it. */
    public void setBorderColor(int color, boolean overlay) {
        borderPaint.setColor(color);
        borderOverlay = overlay;
        invalidate();
    }

    /**
     * A BitmapDrawable yields its own bitmap. Any other drawable is rendered into a new ARGB
     * bitmap of its intrinsic size, at least 1×1, because drawables without an intrinsic size
     * report -1. onDraw calls this on every draw.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer radius is half the smaller padded side: a 100×80 view without padding gives
        // 40. The centre uses the whole view size, not the padded box.
        float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Without overlay, the image stops inside the ring: an outer radius of 40 with a border of
        // 4 gives an image radius of 36.
        float imageRadius = borderOverlay ? outer : outer - borderWidth;
        if (drawable != null && imageRadius > 0) {
            Bitmap bitmap = toBitmap(drawable);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The shorter side fills the diameter. For example, a 200×100 bitmap with radius 36
            // gives scale 0.72, or 144×72 px, and the extra width is cropped equally on both
            // sides.
            float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Centres the scaled bitmap on the circle: in a 100 px wide view, x is shifted by 50 -
            // 72 = -22.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so radius outer - width / 2 keeps the ring inside
            // the outer radius: 40 - 2 = 38 covers 36 to 40.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}
