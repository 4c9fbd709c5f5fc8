/*
 * Truncates Spannable text so it fits a line budget, and can append a themed icon after the last
 * visible character; no ellipsis character is added. setText, setMaxLines, setLineSpacing, size
 * and padding changes record state or set needsRefresh, and the next onDraw runs ellipsizeText.
 * ellipsizeText lays the full text out with a StaticLayout at the view's content width, cuts it at
 * the end of the last allowed line and writes the result back through setText. isSettingText marks
 * that write so the saved full text is kept.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;

import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;

import skin.support.widget.SkinCompatTextView;

public class RollEllipsizingTextView extends SkinCompatTextView {

  private float lineSpacingMult = 1.0f;
  private float lineSpacingExtra = 0.0f;
  /**
   * Set by text, maxLines, size or padding changes and cleared only at the end of ellipsizeText,
   * so truncation runs at most once per change, on the next draw.
   */
  private boolean needsRefresh;
  /**
   * True only while ellipsizeText writes its truncated result, so the setText override does not
   * replace originalText with the shortened copy.
   */
  private boolean isSettingText;
  private int maxLines;
  /**
   * Full untruncated text. Only Spannable input is kept; any other text sets this to null, and
   * ellipsizeText then returns at once and the text is shown as given.
   */
  private Spannable originalText;
  private boolean shouldShowImg;

  public RollEllipsizingTextView(Context context) {
    this(context, null);
  }

  public RollEllipsizingTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RollEllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Built-in ellipsizing is switched off through super because the override below ignores every
    // setEllipsize call.
    super.setEllipsize(null);
    TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines});
    // A missing android:maxLines yields Integer.MAX_VALUE, which isMaxLinesUnlimited treats as
    // "derive the line count from the view height".
    setMaxLines(a.getInt(0, Integer.MAX_VALUE));
    a.recycle();
  }

  public void setShouldShowImg(boolean shouldShowImg) {
    this.shouldShowImg = shouldShowImg;
  }

  @Override
  public void setMaxLines(int maxlines) {
    super.setMaxLines(maxlines);
    maxLines = maxlines;
    needsRefresh = true;
  }

  @Override public int getMaxLines() {
    return maxLines;
  }

  public boolean isMaxLinesUnlimited() {
    return maxLines == Integer.MAX_VALUE;
  }

  @Override public void setLineSpacing(float add, float mult) {
    lineSpacingExtra = add;
    lineSpacingMult = mult;
    super.setLineSpacing(add, mult);
  }

  @Override public void setText(CharSequence text, BufferType type) {
    // Outside ellipsizeText, a new Spannable becomes the source text and is marked for truncation;
    // a non-Spannable value clears the source so no truncation is applied.
    if (!isSettingText && text instanceof Spannable) {
      originalText = (Spannable) text;
      needsRefresh = true;
    } else if (!isSettingText) {
      originalText = null;
    }
    super.setText(text, type);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only the unlimited case depends on height, because getLinesCount then divides the content
    // height by the line height.
    if (isMaxLinesUnlimited()) {
      needsRefresh = true;
    }
  }

  @Override public void applySkin() {
    super.applySkin();
  }

  @Override public void setPadding(int left, int top, int right, int bottom) {
    super.setPadding(left, top, right, bottom);
    if (isMaxLinesUnlimited()) {
      needsRefresh = true;
    }
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override protected void onDraw(Canvas canvas) {
    // Truncation runs here, not in setText, because getWidth and getHeight are only meaningful
    // after layout.
    if (needsRefresh) {
      ellipsizeText();
    }
    super.onDraw(canvas);
  }

  private void ellipsizeText() {
    if (TextUtils.isEmpty(originalText)) return;
    Layout testLayout;
    SpannableString imageString = null;
    SpannableString testSpan = new SpannableString(originalText);
    if (shouldShowImg) {
      Drawable drawable;
      if (ThemeSettings.defaultSkin) {
        drawable = getResources().getDrawable(R.drawable.tele_with_icon);
      } else {
        drawable = getResources().getDrawable(R.drawable.tele_with_icon_white);
      }
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      CenterImageSpan centerImageSpan = new CenterImageSpan(drawable, 0);
      // Two spaces, with the icon span on the second character (index 1 to 2); the first space
      // stays a plain gap before the icon.
      imageString = new SpannableString("  ");
      imageString.setSpan(centerImageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // 判断是否超出行数逻辑
      SpannableString testString = new SpannableString(TextUtils.concat(testSpan, imageString));
      // The saved text gets the same two characters, so line-end offsets measured on testString
      // can index into originalText.
      originalText = new SpannableString(TextUtils.concat(originalText, "  "));
      testLayout = createLayout(testString);
    } else {
      testLayout = createLayout(testSpan);
    }

    int linesCount = getLinesCount();
    // Example: the budget is 2 lines and the layout has 3. getLineEnd(1) returns the offset after
    // line two, say 40, so the first 40 characters are kept.
    if (testLayout.getLineCount() > linesCount) {
      if (testLayout.getLineEnd(linesCount - 1) > 0) {
        testSpan = new SpannableString(originalText.subSequence(0, testLayout.getLineEnd(linesCount - 1)));
      }
      // leave room for the trailing icon
      if (shouldShowImg && testSpan.length() > 4) {
        testSpan = new SpannableString(testSpan.subSequence(0, testSpan.length() - 4));
      }
    }

    SpannableString resultSpan = testSpan;
    if (shouldShowImg && imageString != null) {
      resultSpan = new SpannableString(TextUtils.concat(testSpan, imageString));
    }

    // Writing the same text again would trigger another layout and draw. The comparison avoids a
    // redundant setText when nothing changed.
    if (!resultSpan.equals(getText())) {
      isSettingText = true;
      // try/finally resets the guard even if setText throws, so later external setText calls still
      // update originalText.
      try {
        setText(resultSpan);
      } finally {
        isSettingText = false;
      }
    }

    needsRefresh = false;
  }

  /**
   * Uses the explicit maxLines when set; otherwise it uses the number of whole lines the current
   * height holds, and a result of -1 becomes 1.
   */
  private int getLinesCount() {
    int linesCount;
    if (isMaxLinesUnlimited()) {
      linesCount = getFullyVisibleLinesCount();
      if (linesCount == -1) {
        linesCount = 1;
      }
    } else {
      linesCount = maxLines;
    }
    return linesCount;
  }

  /**
   * Measures one line by laying out an empty string. Example: 100 px of content height with a line
   * bottom of 24 gives 100 / 24 = 4 lines, because integer division drops the partly visible fifth
   * line.
   */
  private int getFullyVisibleLinesCount() {
    Layout layout = createLayout(new SpannableString(""));
    int height = getHeight() - getPaddingTop() - getPaddingBottom();
    int lineHeight = layout.getLineBottom(0);
    return height / lineHeight;
  }

  /**
   * Uses the view's paint, content width and line spacing, so line breaks here match what the
   * TextView itself draws; includepad is false.
   */
  private Layout createLayout(Spannable text) {
    return new StaticLayout(text, getPaint(), getWidth()
        - getPaddingLeft()
        - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingExtra, false);
  }

  /**
   * Ignores external ellipsize requests, so this class's own truncation is the only one applied.
   */
  @Override public void setEllipsize(TextUtils.TruncateAt where) {
  }
}
