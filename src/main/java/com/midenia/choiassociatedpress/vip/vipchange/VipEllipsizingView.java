/*
 * A TextView that shortens its own text to a line limit and ends it with "…", with the platform
 * ellipsize turned off. originalText keeps the last text set from outside. needsEllipsize is
 * raised by setText and setMaxLines, and by size or padding changes when lines are unlimited. The
 * next onDraw then runs ellipsizeText, which lays out the original text with a StaticLayout at the
 * current inner width and line spacing. It cuts the text at the end of the last allowed line,
 * replaces the final character with "…", and sets the result while settingText is true. The line
 * limit is maxLines, or the number of lines that fit the height when maxLines is
 * Integer.MAX_VALUE.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import skin.support.widget.SkinCompatTextView;

@SuppressLint("Recycle")
public class VipEllipsizingView extends SkinCompatTextView {
    private static final String TAG = "VipEllipsizingView";
    /**
     * Set when the shown text may no longer match the original and the current limits; cleared
     * only after a successful pass in ellipsizeText.
     */
    private boolean needsEllipsize;
    /**
     * True only while ellipsizeText sets the shortened text, so setText can tell that call apart
     * from outside calls.
     */
    private boolean settingText;
    private int maxLines;
    /**
     * Kept as a Spannable so that spans such as tag chips survive when the text is cut.
     */
    private Spannable originalText;

    private Spannable ellipsisSpan = new SpannableString("…");
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0f;

    public VipEllipsizingView(Context context) {
        this(context, null);

    }

    public VipEllipsizingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VipEllipsizingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the parent directly, because this class's own setEllipsize override ignores every
        // call.
        super.setEllipsize(null);

        // Reads android:maxLines from the XML attributes; if it is absent, Integer.MAX_VALUE is
        // used, which this class treats as unlimited.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R
                .attr.maxLines});
        setMaxLines(typedArray.getInt(0, Integer.MAX_VALUE));
    }

    /**
     * Intentionally empty, so no ellipsize mode set from code or XML reaches the TextView;
     * truncation comes only from ellipsizeText.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Keeps its own copy because getMaxLines and isUnlimitedLines read this field.
        this.maxLines = maxLines;
        needsEllipsize = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public boolean isUnlimitedLines() {
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored because buildLayout must measure with the same spacing the view uses; otherwise
        // its line breaks could differ from what is drawn.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only text set from outside becomes the source. The truncated copy is set while
        // settingText is true, so it never replaces originalText. Non-Spannable text is wrapped
        // in a SpannableString.
        if (!settingText) {
            originalText = text instanceof Spannable ? (Spannable) text
                    : (text == null ? null : new SpannableString(text));
            // Any new outside text must be measured again before the next draw.
            needsEllipsize = true;
        }

        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With unlimited lines, the line limit comes from the view height, so a resize must
        // trigger a new truncation.
        if (isUnlimitedLines()) {
            needsEllipsize = true;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // We need to re-ellipsize when padding changes
        if (isUnlimitedLines()) {
            needsEllipsize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Truncation waits until draw so that the view's width and height are known to buildLayout
        // and getFullyVisibleLinesCount.
        if (needsEllipsize) {
            ellipsizeText();
        }

        super.onDraw(canvas);
    }

    private void ellipsizeText() {
        // Returns before needsEllipsize is cleared, so every draw retries until non-empty
        // text arrives.
        if (TextUtils.isEmpty(originalText)) return;

        // Each pass starts from the full original text, so repeated passes never cut an already
        // shortened text again.
        SpannableString newText = new SpannableString(originalText);
        Layout layout = buildLayout(newText);
        int linesCount = getLinesCount();
        // Example: with a limit of 2, the layout has 4 lines and getLineEnd(1) is 30. The text is
        // cut to 30 characters, then its last character is swapped for "…", leaving 30 characters.
        if (layout.getLineCount() > linesCount) {
            Log.d(TAG, "resetText layout.getLineEnd(linesCount - 1)=" + layout.getLineEnd(linesCount - 1));
            // A line end of 0 would leave nothing, so in that case the full text is kept.
            if (layout.getLineEnd(linesCount - 1) > 0) {
                newText = new SpannableString(originalText.subSequence(0,
                        layout.getLineEnd(linesCount - 1)));
            }

            Log.d(TAG, "resetText workingText.length=" + newText.length());
            // Texts of 3 characters or fewer after cutting are shortened but get no "…".
            if (newText.length() > 3) {
                SpannableString trimSpannable = new SpannableString(newText.subSequence(0, newText.length() - 1));
                newText = new SpannableString(TextUtils.concat(trimSpannable, ellipsisSpan));
            }
        }

        // setText from inside onDraw asks for another layout and draw, so it is skipped when the
        // text already matches. The finally block resets the guard even if setText throws.
        if (!newText.equals(getText())) {
            settingText = true;

            try {
                setText(newText);
            } finally {
                settingText = false;
            }
        }

        needsEllipsize = false;
    }

    /**
     * Returns the line limit: maxLines when it is set, otherwise the count of lines that fit the
     * height.
     */
    private int getLinesCount() {
        int linesCount;
        if (isUnlimitedLines()) {
            linesCount = getFullyVisibleLinesCount();
            if (linesCount == -1) {
                // 默认展示一行
                linesCount = 1;
            }
        } else {
            linesCount = maxLines;
        }
        return linesCount;
    }

    /**
     * Uses the bottom of the first line of an empty layout as the line height, then divides the
     * inner height by it. For example, 130px of inner height with 60px lines gives 2.
     */
    private int getFullyVisibleLinesCount() {
        SpannableString spannableString = new SpannableString("");
        Layout layout = buildLayout(spannableString);

        int textHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return textHeight / layout.getLineBottom(0);
    }

    /**
     * Width excludes the horizontal padding, and includePad is false, so line breaks follow the
     * area the text is drawn in.
     */
    private Layout buildLayout(Spannable workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }
}
