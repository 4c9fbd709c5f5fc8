/*
 * Tab title for a MagicIndicator CommonNavigator that switches between a bold selected style and a
 * normal style when the navigator calls onSelected and onDeselected. Colors come from
 * SkinCompatResources, and the selected flag lets applySkin resolve them again after a skin
 * change. onEnter and onLeave do nothing, so the switch is instant, with no blending while the
 * pager is dragged.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import skin.support.widget.SkinCompatSupportable;

public class KnowledgePagerTitleView extends AppCompatTextView
        implements net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView, SkinCompatSupportable {
    /**
     * Remembered so applySkin() can re-apply the current look.
     */
    private boolean selected;

    /**
     * Only this constructor centres the text, sets it to 16sp and applies the padding; the XML
     * constructors keep whatever the attributes give.
     */
    public KnowledgePagerTitleView(Context context, int padding) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setPaddingDpValue(padding);
    }

    public KnowledgePagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnowledgePagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPaddingDpValue(int padding) {
        // The dp value is converted by DensityUtils.dp2px and used for left and right padding
        // only; top and bottom stay zero.
        int padding2 = DensityUtils.dp2px(getContext(), padding);
        setPadding(padding2, 0, padding2, 0);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        showSelected();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        showNormal();
    }

    public void showSelected() {
        selected = true;
        setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.skin_D6D6E0_E10000));
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void showNormal() {
        selected = false;
        setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.skin_97A2B5_333333));
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void applySkin() {
        if (selected) {
            showSelected();
        } else {
            showNormal();
        }
    }
}
