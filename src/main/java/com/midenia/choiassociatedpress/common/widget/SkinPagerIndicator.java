/*
 * LinePagerIndicator with a fixed style: a 12 dp by 2 dp rounded line that accelerates as it
 * leaves and decelerates as it arrives, colored from the skin's red color resource. Every
 * constructor calls super(context) and ignores the attributes. applySkin reloads the color
 * whenever the skin changes.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinPagerIndicator extends LinePagerIndicator implements SkinCompatSupportable {

  public SkinPagerIndicator(Context context) {
    super(context);
    applyStyle();
  }

  public SkinPagerIndicator(Context context, AttributeSet attrs) {
    super(context);
    applyStyle();
  }

  public SkinPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context);
    applyStyle();
  }

  private void applyStyle() {
    Context context = getContext();
    // In MODE_EXACTLY the line keeps the fixed width set on the next lines instead of stretching
    // to the tab width.
    setMode(LinePagerIndicator.MODE_EXACTLY);
    setLineHeight(DensityUtils.dpToPx(context, 2.0f));
    setLineWidth(DensityUtils.dpToPx(context, 12.0f));
    setRoundRadius(DensityUtils.dpToPx(context, 0.5f));
    setStartInterpolator(new AccelerateInterpolator());
    setEndInterpolator(new DecelerateInterpolator(2.0f));
    setColors(SkinCompatResources.getColor(getContext(), R.color.skin_E10000));
  }

  @Override
  public void applySkin() {
    // Reads the color again through SkinCompatResources, so the active skin's value replaces the
    // one loaded at construction.
    setColors(SkinCompatResources.getColor(getContext(), R.color.skin_E10000));
    // Each call switches the background between an empty ColorDrawable and none, alternating
    // between the two.
    if (getBackground() == null) {
      this.setBackground(new ColorDrawable());
    } else {
      this.setBackground(null);
    }
  }
}
