/*
 * A skinnable TextView that puts an icon span in front of its text. The icon comes from styleable
 * attribute index 1 or from setIconAndText. setSpannableText keeps the raw text, so applySkin can
 * reload the icon from the current skin and rebuild the same string.
 */
package com.midenia.choiassociatedpress.talk.widget.spannableTextView.span;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatTextView;
import skin.support.widget.SkinCompatSupportable;

/**
 * 可换肤的头部带有小Logo图标的文本
 */

public class ImageSpannableTextView extends SkinCompatTextView
        implements SkinCompatSupportable {
    /**
     * Raw text without the icon prefix; applySkin uses it to rebuild the string.
     */
    private CharSequence spannableText;

    private static final String SPACE = " ";
    private Drawable icon;
    private int iconResId;

    public ImageSpannableTextView(Context context) {
        this(context, null);
    }

    public ImageSpannableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSpannableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSpannableTextView);
        // The icon loads only when the attribute is set; the default resource is used only if that
        // value is not a resource id.
        if (a.hasValue(1)) {
            iconResId = a.getResourceId(1,
                    R.drawable.about_us_logo);
            icon = SkinCompatResources.getDrawable(
                    getContext(),
                    iconResId);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        a.recycle();

    }

    public void setSpannableText(CharSequence text) {
        spannableText = text;
        SpannableStringBuilder builder;
        if (icon != null) {
            // The icon span replaces the first space and a second space separates it from the
            // text; e.g. "Hello" becomes icon, space, "Hello", seven characters with the span on
            // 0..1.
            builder = new SpannableStringBuilder(SPACE);
            builder.setSpan(new CenterImageSpan(icon, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(SPACE);
        } else {
            builder = new SpannableStringBuilder();
        }

        // Null or blank text is replaced by one space, giving icon plus two spaces, or a single
        // space with no icon.
        if (text != null && StringUtils2.isNotBlank(text.toString())) {
            builder.append(text);
        } else {
            builder.append(SPACE);
        }
        setText(builder);
    }


    public void setIconAndText(@DrawableRes int resId, CharSequence text) {
        iconResId = resId;
        // A resId of 0 keeps the earlier icon on screen but clears iconResId, so applySkin will no
        // longer reload that icon.
        if (iconResId != 0) {
            icon = SkinCompatResources.getDrawable(getContext(), iconResId);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        setSpannableText(text);
    }


    @Override
    public void applySkin() {
        super.applySkin();
        // Loads the drawable again from the current skin before rebuilding, so the icon follows
        // skin changes the way the text colour does.
        if (iconResId != 0) {
            icon = SkinCompatResources.getDrawable(getContext(), iconResId);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        setSpannableText(spannableText);
    }
}
