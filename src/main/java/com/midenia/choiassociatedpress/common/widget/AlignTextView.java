/*
 * Draws text one character at a time so that every wrapped line fills the content width, and the
 * last line of each paragraph is placed left, center or right by the chosen alignment. After each
 * setText, onLayout splits the text on newlines, wraps each paragraph with wrapText and records
 * each paragraph's last line index. It then measures the same text in a plain TextView to get an
 * average line height and extra spacing, and adds room for any extra lines to the bottom padding.
 * onDraw only reads the lines, indexes, height and spacing computed there. setPadding and
 * paddingSet keep the caller's bottom padding apart from that added gap.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import platform.social.R;

public class AlignTextView extends TextView {

  /**
   * 文本的平均高度
   */
  private float averageLineHeight;


  /**
   * 要填充的额外行间距
   */
  private float extraSpacing = 0.0f;

  /**
   * 文本行数组
   */
  private List<String> lines = new ArrayList<String>();

  /**
   * 换行标识
   */
  private List<Integer> paragraphEnds = new ArrayList<Integer>();

  /**
   * 对齐方式默认居左
   */
  private Alignment align = Alignment.ALIGN_LEFT;

  /**
   * 是否需要初始化文本内容的标志
   */
  private boolean needsLayout = true;

  /**
   * 这里的数据和TextView中的 _spacingMult;_spacingAdd相同
   */
  private float lineMultiplier = 1.0f;
  /**
   * Pixels added per line, taken from android:lineSpacingExtra in the two-argument constructor.
   */
  private float lineSpacingExtra = 0.0f;

  /**
   * 用来保存原始的Text里内容的高度、行数
   */
  private int originalHeight = 0;
  private int originalLineCount = 0;

  /**
   * Bottom padding set from outside; onLayout adds its height gap on top of this value, so
   * repeated layouts don't pile up gaps.
   */
  private int bottomPaddingOriginal = 0;

  /**
   * 标志是否是自己设置的padding
   */
  private boolean paddingSet = false;

  /**
   * 文本对齐方式
   */
  public enum Alignment {
    ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
  }

  public AlignTextView(Context context) {
    super(context);
    setTextIsSelectable(false);
  }

  public AlignTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setTextIsSelectable(false);

    // Values are read by their index in this array: 0 is the extra spacing and 1 is the
    // multiplier.
    TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
            android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier});
    lineSpacingExtra = a.getDimensionPixelSize(0, 0);
    lineMultiplier = a.getFloat(1, 1.0f);
    bottomPaddingOriginal = getPaddingBottom();
    a.recycle();

    TypedArray attributes = context.obtainStyledAttributes(attrs,
            R.styleable.AlignTextView);
    // Index 0 of the custom attributes: 1 gives center, 2 gives right, and any other value gives
    // left.
    int alignment = attributes.getInt(0, 0);

    switch (alignment) {
      case 1:
        align = Alignment.ALIGN_CENTER;
        break;
      case 2:
        align = Alignment.ALIGN_RIGHT;
        break;
      default:
        align = Alignment.ALIGN_LEFT;
        break;
    }

    attributes.recycle();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
                          int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Wrapping and padding are worked out only once per setText, and later layouts reuse the
    // stored lines.
    if (needsLayout) {
      // Content width excluding horizontal padding; wrapText wraps against this value.
      viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
      String text = this.getText().toString();
      TextPaint paint = this.getPaint();

      lines.clear();
      paragraphEnds.clear();

      // String.split drops trailing empty strings, so trailing newlines add no lines, while a
      // blank line between paragraphs becomes an empty paragraph.
      String[] paragraphs = text.split("\\n");
      for (String str : paragraphs) {
        wrapText(paint, str);
      }

      //根据原始文件生成一个文本view用来测量原始文本的高度和行数
      measureOriginalLayout(text, paint.getTextSize(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight());

      // Example: a platform height of 300 px over 5 lines gives 60 px per line.
      averageLineHeight = originalHeight * 1.0f / originalLineCount;
      // Example: an average of 60, a multiplier of 1.2 and an extra of 4 give 60 * 0.2 + 4 = 16
      // px.
      extraSpacing = averageLineHeight * (lineMultiplier - 1.0f) + lineSpacingExtra;
      // With 7 wrapped lines against 5 platform lines this is (16 + 60) * 2 = 152 px; fewer
      // wrapped lines give a negative gap that shrinks the bottom padding.
      int heightGap = (int) ((extraSpacing + averageLineHeight) * (lines.size() - originalLineCount));
      Log.i("AlignTextView", "onLayout: " + lines.size() + " ,originalHeight = " + originalHeight + " ,originalLineCount = " + originalLineCount + ",heightGap" + heightGap);
      // The flag makes the overridden setPadding skip storing this bottom value as the caller's
      // own padding.
      paddingSet = true;
      setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), heightGap + bottomPaddingOriginal);


      needsLayout = false;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    TextPaint paint = this.getPaint();
    paint.setColor(this.getCurrentTextColor());
    paint.drawableState = getDrawableState();
    viewWidth = getMeasuredWidth();

    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // The text size less the space between top and ascent and between descent and bottom of the
    // font metrics.
    float textTop = getTextSize() - (fontMetrics.bottom - fontMetrics.descent + fontMetrics.ascent - fontMetrics.top);
    // When bit 0x1000 of the gravity is clear, the baseline is centered within one average line
    // height; otherwise textTop is used as is.
    float textBaseY = (getGravity() & 0x1000) == 0 ? textTop + (averageLineHeight - textTop) / 2.0f : textTop;

    int left = getPaddingLeft();
    int top = getPaddingTop();
    int right = getPaddingRight();

    // This gives the same content width that onLayout used for wrapping.
    viewWidth = viewWidth - left - right;

    for (int i = 0; i < lines.size(); i++) {
      float lineTop = i * averageLineHeight + textBaseY;
      String line = lines.get(i);
      float startX = left;
      // Leftover width is spread over the gaps between characters, e.g. 300 - 280 = 20 px over 11
      // characters is 2 px per gap.
      float space = viewWidth - paint.measureText(line);
      float unitSpace = space / (line.length() - 1);
      //如果是一段文字的结束行或者是该文本的最后一行,则不用填充
      if (paragraphEnds.contains(i)) {
        unitSpace = 0f;

        if (align == Alignment.ALIGN_CENTER) {
          startX += space / 2f;
        } else if (align == Alignment.ALIGN_RIGHT) {
          startX += space;
        }
      }

      for (int j = 0; j < line.length(); j++) {
        // Each character's x is the width of the characters before it, plus one unit of spacing
        // per gap so far.
        float x = paint.measureText(line.substring(0, j)) + j * unitSpace + startX;
        // Each line's baseline moves down by one average line height plus extraSpacing for each
        // line above it.
        canvas.drawText(line.substring(j, j + 1), x, top + lineTop + extraSpacing * i, paint);
      }
    }
  }

  /**
   * 设置显示方式
   *
   * @param aglin 对齐方式
   */
  public void setAlign(Alignment aglin) {
    // Alignment affects drawing only, so a redraw is enough and no rewrap is needed.
    this.align = aglin;
    invalidate();
  }

  /**
   * Shared by onLayout, which sets it before wrapText reads it, and onDraw, which recomputes it.
   */
  private int viewWidth;


  /**
   * 测量文字
   */
  private void wrapText(Paint paint, String text) {

    // An empty paragraph adds one line and no paragraph-end index.
    if (text.length() == 0) {
      lines.add("\n");
    } else {
      float oneChineseWidth = paint.measureText("中");
      // Rough characters per line based on one CJK glyph, e.g. 300 px / 20 px = 15.
      int countOfSingleLine = (int) (viewWidth / oneChineseWidth);
      Log.i("AlignTextView", "calc: oneChineseWidth" + oneChineseWidth + " width = " + viewWidth);
      // The first line starts with up to countOfSingleLine + 1 characters; the loop below then
      // adds one character at a time.
      StringBuilder line = new StringBuilder(text.substring(0, Math.min(countOfSingleLine + 1, text.length())));

      int start = 0;
      for (int index = countOfSingleLine + 1; index < text.length(); index++) {
        // When the span from start through index overflows, the line built so far is stored, and
        // index begins the next line.
        if (paint.measureText(text.substring(start, index + 1)) > viewWidth) {
          lines.add(line.toString());
          line = new StringBuilder();

          // If the characters left fit within the estimate, they all form the last line of this
          // paragraph.
          if (text.length() - index <= countOfSingleLine) {
            lines.add(text.substring(index));
            break;
          }

          start = index;
          // More than countOfSingleLine characters remain here, so this substring stays in range;
          // index then skips past the seeded characters.
          line.append(text.substring(index, countOfSingleLine + index));
          index += countOfSingleLine - 1;
        } else {
          line.append(text.charAt(index));
        }
      }

      if (line.length() > 0) {
        lines.add(line.toString());
      }

      // Stores the index of this paragraph's last line, which onDraw leaves unstretched.
      paragraphEnds.add((Integer) (lines.size() - 1));
      Log.i("AlignTextView", "calc: tailLines" + paragraphEnds.get(0).toString());

    }
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    needsLayout = true;
    super.setText(text, type);
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    // A call from outside updates the stored bottom padding; the call from onLayout passes through
    // once, and the flag is then cleared.
    if (!paddingSet) {
      this.bottomPaddingOriginal = bottom;
    }
    paddingSet = false;
    super.setPadding(left, top, right, bottom);
  }

  /**
   * 根据原始文本测量高度与行数
   */
  private void measureOriginalLayout(String text, float textSize, int width) {
    // A throwaway TextView with the same text, text size and width gives the platform's own line
    // count and height.
    TextView view = new TextView(getContext());

    view.setText(text);
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    originalLineCount = view.getLineCount();
    originalHeight = view.getMeasuredHeight();
  }
}
