/*
 * Text view whose rounded styling comes from RoundViewHelper, which is built from the same
 * attributes and is refreshed on each skin change. While it is pressed, clickable, enabled and has
 * the press effect on, it is drawn at half alpha. On release it returns to the alpha it had when
 * it was constructed.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.R;

import skin.support.widget.SkinCompatTextView;

public class RoundTextView extends SkinCompatTextView {

  private static final float ROUND_RATIO = 0.5f;
  private boolean pressEffectEnabled;
  private RoundViewHelper helper;
  private float originalAlpha;

  public RoundTextView(Context context) {
    super(context);
    initAttributes(null);
  }

  public RoundTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(attrs);
  }

  private void initAttributes(AttributeSet attrs) {
    helper = new RoundViewHelper(this, attrs);
    // Captured once at construction; alpha changes made later by other code are overwritten on the
    // next press or release.
    originalAlpha = getAlpha();
    TypedArray typedArray =
        getContext().obtainStyledAttributes(attrs, R.styleable.RoundTextView);

    // Index 3 of the RoundTextView styleable turns the press dimming on or off and defaults to on.
    pressEffectEnabled = typedArray.getBoolean(3, true);

    typedArray.recycle();
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    float alpha = (isEnabled()
        && pressed
        && isClickable()
        && pressEffectEnabled) ? .5f : originalAlpha;
    setAlpha(alpha);
  }

  @Override public void applySkin() {
    super.applySkin();
    // Forwards skin changes to the helper, so the rounded styling is redrawn with the new skin's
    // resources.
    helper.applySkin();
  }
}
