/*
 * A TextView that draws a drawable in front of its text: the drawable comes from the
 * first_drawable XML attribute or from setImageAndText, and setSpannableText places it through
 * CenterImageSpan. The spanned text is rebuilt on every call, so the drawable must be set before
 * text is given.
 */
package platform.social.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import platform.social.R;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;

/**
 * <p> Classname：ImageSpannableTextView
 * <p> Description：
 * 用于局部富文本编辑,span标记的逻辑
 * <p>
 */

public class ImageSpannableTextView extends TextView {

    private Context context;
    private int drawableResId;
    private CharSequence text;
    private Drawable drawable;

    private static final String SPACE_TEXT = " ";

    public ImageSpannableTextView(Context context) {
        this(context, null);
    }

    public ImageSpannableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSpannableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageSpannableTextView);
        // Without the attribute the drawable stays null until setImageAndText supplies one.
        if (arr.hasValue(R.styleable.ImageSpannableTextView_first_drawable)) {
            drawableResId = arr.getResourceId(R.styleable.ImageSpannableTextView_first_drawable, R.drawable.about_us_logo);
            drawable = context.getResources().getDrawable(drawableResId);
            // Bounds are set to the intrinsic size because an image span sizes and draws the
            // drawable from its bounds; with empty bounds it would take no space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        arr.recycle();
    }

    public void setSpannableText(CharSequence text) {
        this.text = text;
        // The image span replaces the first space, and a second space follows as a gap, so the
        // result is image, space, then the given text.
        SpannableStringBuilder builder = new SpannableStringBuilder(SPACE_TEXT);
        CenterImageSpan imageSpan = new CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, 0, SPACE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(SPACE_TEXT);
        builder.append(text);
        setText(builder);
    }

    public void setImageAndText(@DrawableRes int drawableResId, CharSequence text) {
        // Swaps in the new drawable with intrinsic bounds, then rebuilds the spanned text so the
        // change shows immediately.
        this.drawableResId = drawableResId;
        this.drawable = context.getResources().getDrawable(drawableResId);
        this.drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setSpannableText(text);
    }


}
