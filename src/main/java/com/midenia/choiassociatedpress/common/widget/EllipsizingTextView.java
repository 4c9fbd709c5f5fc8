/*
 * A TextView that truncates its own text: it keeps the whole text in fullText and, on the first
 * draw after the text, max lines, size or padding change, measures it with a StaticLayout of the
 * view's inner width. If the text needs more lines than allowed, it is cut and a coloured ellipsis
 * is appended. The allowed count is maxLinesValue, or in unlimited mode the number of lines whose
 * full height fits in the view. An optional trailing icon is laid out with the text and
 * re-appended after the cut, and setSpecialColor and setColorByType choose the ellipsis colour
 * from the type constants.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import skin.support.widget.SkinCompatTextView;

/**
 * Customized version of EllipsizingTextView
 */
@SuppressLint("Recycle")
public class EllipsizingTextView extends SkinCompatTextView {
    /**
     * Type codes read by setSpecialColor and setColorByType; TYPE_FOUR, TYPE_FIVE and any other
     * unmatched value get the common colour.
     */
    public static final int TYPE_COMMON = 0; //正常text
    public static final int TYPE_IMPORT = 1;// 重要类型新闻
    public static final int TYPE_READ = 2;//已读类型新闻
    public static final int TYPE_IMPORT_READ = 3;//已读重点新闻
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    /**
     * Set by any change that may alter line breaking; cleared only after ellipsizeText has
     * finished in onDraw.
     */
    private boolean needsRelayout;
    /**
     * Appended after a cut; each colour setter replaces it with a newly coloured span, so the last
     * setter called decides the colour.
     */
    private Spannable ellipsisSpan = new SpannableString("…");

    /**
     * These mirror the values passed to setLineSpacing so that measuring layouts break lines the
     * way the view does.
     */
    private float lineSpacingMult = 1.0f;
    private float lineSpacingExtra = 0.0f;

    /**
     * The untruncated text that every truncation starts from.
     */
    private Spannable fullText;

    private boolean shouldShowImg = false;

    // Can be Integer.MAX_VALUE for unlimited lines
    private int maxLinesValue;

    // set while the ellipsized text is applied, so fullText is kept
    private boolean suppressTextChange;

    public void setShouldShowImg(boolean shouldShowImg) {
        this.shouldShowImg = shouldShowImg;

    }

    /**
     * Builds a fresh one-character span so a colour from an earlier call is not kept, then picks a
     * pair of colour resources by type and passes them to CommonUtils.getThemeColor.
     */
    public void setSpecialColor(int colorType) {
        ellipsisSpan = new SpannableString("…");
        int imporColorId = R.color.skin_roll_import_color;
        int imporColorWhiteId = R.color.skin_roll_import_color_white;
        int readColor = R.color.skin_roll_read_color;
        int readColorWhite = R.color.skin_roll_read_color_white;
        int imporad_readColor = R.color.skin_roll_import_read_color;
        int imporad_readColorWhite = R.color.skin_roll_import_read_color_white;
        int commomColor = R.color.skin_common_title;
        int commomColorWhite = R.color.skin_common_title_white;
        int dotColor;
        if (colorType == TYPE_IMPORT) {
            dotColor = CommonUtils.getThemeColor(getContext(), imporColorId, imporColorWhiteId);
        } else if (colorType == TYPE_READ) {
            dotColor = CommonUtils.getThemeColor(getContext(), readColor, readColorWhite);
        } else if (colorType == TYPE_IMPORT_READ) {
            dotColor = CommonUtils.getThemeColor(getContext(), imporad_readColor, imporad_readColorWhite);
        } else {
            dotColor = CommonUtils.getThemeColor(getContext(), commomColor, commomColorWhite);
        }
        ellipsisSpan.setSpan(new ForegroundColorSpan(dotColor), 0, ellipsisSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Works like setSpecialColor with a different palette: important and important-read use fixed
     * colour resources, while read and all other types use a pair resolved through
     * CommonUtils.getThemeColor.
     */
    public void setColorByType(int type, boolean isLightReadText) {
        ellipsisSpan = new SpannableString("…");
        if (type == TYPE_IMPORT) {
            ellipsisSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_yellow)),
                    0, ellipsisSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == TYPE_READ) {
            int color = CommonUtils.getThemeColor(getContext(), R.color.telegraph_list_font_read, R.color.telegraph_list_font_read_white);
            ellipsisSpan.setSpan(new ForegroundColorSpan(color),
                    0, ellipsisSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == TYPE_IMPORT_READ) {
            ellipsisSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cailianshe_new_dark_orange)), 0, ellipsisSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int color = CommonUtils.getThemeColor(getContext(), R.color.cailianshe_common_title, R.color.cailianshe_common_title_white);
            ellipsisSpan.setSpan(new ForegroundColorSpan(color),
                    0, ellipsisSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // We use our own version of ellipsizing
        super.setEllipsize(null);

        // Read the `maxLines` attribute
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.maxLines
        });
        // Defaults to Integer.MAX_VALUE when the attribute is absent, so the view height then
        // bounds the lines. Calling the override also sets maxLinesValue and needsRelayout.
        setMaxLines(a.getInt(0, Integer.MAX_VALUE));
    }

    /**
     * Much like TextView#setMaxLines, but can be set to
     * Integer.MAX_VALUE for unlimited lines.
     */
    @Override
    public void setMaxLines(int maxLines) {
        // The platform value is still set so that measurement limits the height; truncation reads
        // the stored copy.
        super.setMaxLines(maxLines);
        this.maxLinesValue = maxLines;
        needsRelayout = true;
    }

    @Override
    public int getMaxLines() {
        return maxLinesValue;
    }

    public boolean hasUnlimitedLines() {
        return maxLinesValue == Integer.MAX_VALUE;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Keep track of line spacing changes
        this.lineSpacingExtra = add;
        this.lineSpacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!suppressTextChange) {
            // Any input replaces fullText and schedules a relayout. Plain text is wrapped in a
            // SpannableString first.
            if (text instanceof Spannable) {
                fullText = (Spannable) text;
                needsRelayout = true;
            } else {
                fullText = text == null ? null : new SpannableString(text);
                needsRelayout = true;
            }
        }
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only in unlimited mode does the allowed line count depend on the height, so only then
        // does a resize schedule recomputation.
        if (hasUnlimitedLines()) {
            needsRelayout = true;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        // Follows onSizeChanged: recomputation is scheduled only in unlimited mode.
        if (hasUnlimitedLines()) {
            needsRelayout = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Truncation waits until drawing, when getWidth and getHeight hold the laid-out size that
        // createLayout and getFullyVisibleLinesCount measure with.
        if (needsRelayout) {
            ellipsizeText();
        }
        super.onDraw(canvas);
    }

    private void ellipsizeText() {
        // Null or empty text returns without clearing needsRelayout, so every draw checks again.
        if (TextUtils.isEmpty(fullText)) {
            return;
        }
        // Works on a copy, so the cut below does not shorten fullText.
        Spannable text = new SpannableString(fullText);

        Layout layout;

        SpannableString imgSpanned = null;
        if (shouldShowImg) {
            Drawable drawable = getResources().getDrawable(R.drawable.tele_with_icon);
            // An ImageSpan needs bounds; the intrinsic size draws the icon at its natural
            // dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // Two spaces with the image over the second one, so the first stays as a gap between
            // the text and the icon.
            imgSpanned = new SpannableString("  ");
            imgSpanned.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable toLayOut = new SpannableString(TextUtils.concat(text, imgSpanned));

            // Appending two spaces keeps fullText the same length as toLayOut, so line-end offsets
            // taken from the icon layout index fullText at the same positions.
            fullText = new SpannableString(TextUtils.concat(fullText, "  "));
            layout = createLayout(toLayOut);
        } else {
            layout = createLayout(text);
        }

        int maxLines = getLinesCount();

        if (layout.getLineCount() > maxLines) {
            // Offset just past the last allowed line: with maxLines 2 and a second line ending at
            // 40, text becomes the first 40 characters. An end of 0 leaves text whole.
            int end = layout.getLineEnd(maxLines - 1);

            if (end > 0)
                text = new SpannableString(fullText.subSequence(0, layout.getLineEnd(maxLines - 1)));

            // Removes four more characters to make room for the icon appended below, so 40 becomes
            // 36.
            if (shouldShowImg && text.length() > 4) {
                text = new SpannableString(text.subSequence(0, text.length() - 4));
            }

            // Drops four characters and appends the ellipsis: 40 characters become 36 plus the
            // ellipsis without the icon, or 32 plus the ellipsis with it. Text of three characters
            // or fewer gets no ellipsis.
            if (text.length() > 3) {
                Spannable textTemp = new SpannableString(text.subSequence(0, text.length() - 4));
                text = new SpannableString(TextUtils.concat(textTemp, ellipsisSpan));
            }

        }
        // Re-adds the icon after the ellipsis, whether or not the text was cut.
        if (shouldShowImg && null != imgSpanned) {
            text = new SpannableString(TextUtils.concat(text, imgSpanned));
        }
        // Text is only reset when it differs, which avoids a redundant setText and the relayout
        // and redraw that setText requests.
        if (!text.equals(getText())) {
            // With the flag set, the setText override passes the shortened text to the view but
            // keeps fullText, so later recomputations start from the whole text again.
            suppressTextChange = true;
            try {
                setText(text);
            } finally {
                suppressTextChange = false;
            }
        }
        needsRelayout = false;
    }

    /**
     * Get how many lines of text we are allowed to display.
     */
    private int getLinesCount() {
        // Unlimited mode takes the count from the height, and a result of -1 falls back to one
        // line.
        if (this.hasUnlimitedLines()) {
            final int fullyVisibleLinesCount = getFullyVisibleLinesCount();
            if (fullyVisibleLinesCount == -1) {
                return 1;
            } else {
                return fullyVisibleLinesCount;
            }
        } else {
            return maxLinesValue;
        }
    }

    /**
     * Get how many lines of text we can display so their full height is visible.
     */
    private int getFullyVisibleLinesCount() {
        // Lays out an empty string only to measure one line's bottom with the current paint and
        // spacing. For example, 100 px of inner height and a 30 px line give 3 lines, and the
        // remainder is dropped.
        Layout layout = createLayout(new SpannableString(""));
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int lineHeight = layout.getLineBottom(0);
        return height / lineHeight;
    }

    private Layout createLayout(Spannable text) {
        // The width is the view width minus horizontal padding, and the spacing matches the view's
        // own, so these line breaks match what is drawn.
        return new StaticLayout(text, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMult,
                lineSpacingExtra, false);
    }

    /**
     * Set the ellipsizing policy from the specified TextUtils.TruncateAt enum.
     *
     * @see TextView#setEllipsize(TextUtils.TruncateAt)
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

}
