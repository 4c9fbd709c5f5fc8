/*
 * Tab title for the MagicIndicator navigator (IPagerTitleView) that inflates a title text and a
 * count badge. The navigator's onSelected and onDeselected callbacks switch the title between a
 * bold selected-colour style and a normal style. The remembered state lets applySkin reapply the
 * matching style when the skin changes.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * ViewPager 自定义Indicator
 */

public class PagerNumDotTitleView extends RelativeLayout implements net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView, SkinCompatSupportable {
    private TextView titleView;
    private TextView dotNumView;
    /**
     * Remembered so applySkin() can reapply the style that matches the current state.
     */
    private boolean selected;

    public PagerNumDotTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PagerNumDotTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The inflated views are attached directly to this layout, and the two lookups below
        // depend on the ids in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_pager_num_dot_title_view, this);

        titleView = findViewById(R.id.tv_title);
        dotNumView = findViewById(R.id.tv_dot_num);
    }

    public void setPaddingDpValue(int paddingValue) {
        // paddingValue is in dp and is converted to pixels. Only left and right padding are set;
        // top and bottom become 0.
        int paddingPx = DensityUtils.dpToPx(getContext(), paddingValue);
        setPadding(paddingPx, 0, paddingPx, 0);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setNumText(String text) {
        dotNumView.setText(text);
        // Each call shows the badge again after hideDot.
        dotNumView.setVisibility(VISIBLE);
    }

    public void hideDot() {
        // INVISIBLE keeps the badge's space in the layout, where GONE would remove it.
        dotNumView.setVisibility(INVISIBLE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }

    @Override
    public void onSelected(int index, int totalCount) {
        // Selected means bold text in the selected colour. onDeselected switches back to the normal
        // style.
        this.selected = true;
        applySelectedStyle();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { }

    @Override
    public void onDeselected(int index, int totalCount) {
        this.selected = false;
        applyNormalStyle();
    }

    private void applySelectedStyle() {
        // Colours are looked up through SkinCompatResources on each call, so the result depends on
        // the skin active at that moment.
        titleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.c_D6D6E0_333333));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void applyNormalStyle() {
        titleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.c_798398_999999));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void applySkin() {
        // Reapplying the style for the remembered state looks the colour up again under the new
        // skin.
        if (selected) {
            applySelectedStyle();
        } else {
            applyNormalStyle();
        }
    }
}
