/*
 * Text tab for the pager indicator whose selected and normal colours come from styled attributes,
 * either as colour resources looked up through the skin or as fixed colour values, with built-in
 * resource defaults. The selection callbacks apply a bold or normal style. applySkin repeats
 * whichever style was applied last, so resource colours are looked up again for the new skin.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * ViewPager 自定义Indicator
 */

public class PagerTitleView extends AppCompatTextView implements net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView, SkinCompatSupportable {
    /**
     * Written only by applySelectedStyle and applyNormalStyle; starts false.
     */
    private boolean selected;
    /**
     * A non-zero resource id takes priority over the matching literal colour; the literal is used
     * only when the id is 0.
     */
    private int selectedColorRes;
    private int selectedColor;
    private int normalColorRes;
    private int normalColor;

    /**
     * Tab built in code: centred 16sp text with horizontal padding in dp. Null attributes leave
     * both colours to the default resources unless the theme supplies them.
     */
    public PagerTitleView(Context context, int paddingDpValue) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setPaddingDpValue(paddingDpValue);
        parseAttributes(null);
    }

    /**
     * For inflation from XML: gravity and text size are left to the layout attributes.
     */
    public PagerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray dts = getContext().obtainStyledAttributes(attrs, R.styleable.PagerTitleView);

        // 选中颜色：优先取资源id，否则取颜色值
        selectedColorRes = dts.getResourceId(0, 0);
        if (selectedColorRes == 0) {
            selectedColor = dts.getColor(0, 0);
            if (selectedColor == 0) {
                selectedColorRes = R.color.c_D6D6E0_333333;
            }
        }

        // 未选中颜色：优先取资源id，否则取颜色值
        normalColorRes = dts.getResourceId(1, 0);
        if (normalColorRes == 0) {
            normalColor = dts.getColor(1, 0);
            if (normalColor == 0) {
                normalColorRes = R.color.c_798398_999999;
            }
        }

        // The TypedArray must be recycled once all values are read.
        dts.recycle();
    }

    public void setPaddingDpValue(int paddingValue) {
        int paddingPx = DensityUtils.dpToPx(getContext(), paddingValue);
        setPadding(paddingPx, 0, paddingPx, 0);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }

    @Override
    public void onSelected(int index, int totalCount) {
        applySelectedStyle();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { }

    @Override
    public void onDeselected(int index, int totalCount) {
        applyNormalStyle();
    }

    public void applySelectedStyle() {
        // The flag is set here rather than in the callbacks, so direct calls also keep
        // applySkin() in step.
        selected = true;
        if (selectedColorRes != 0) {
            // The resource path is looked up through the skin on each call; a literal colour stays
            // the same across skins.
            setTextColor(SkinCompatResources.getColor(getContext(), selectedColorRes));
        } else {
            setTextColor(selectedColor);
        }
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void applyNormalStyle() {
        selected = false;
        if (normalColorRes != 0) {
            setTextColor(SkinCompatResources.getColor(getContext(), normalColorRes));
        } else {
            setTextColor(normalColor);
        }
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void applySkin() {
        // Running the style for the remembered state again looks resource colours up under the new
        // skin.
        if (selected) {
            applySelectedStyle();
        } else {
            applyNormalStyle();
        }
    }
}
