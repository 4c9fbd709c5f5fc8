/*
 * Sizes itself from the screen width at construction and shows a title together with a badge view
 * that callers fill in through getBadgeTextView. Set the colours with setNormalColor and
 * setSelectedColor before the indicator selects or deselects the tab, because both colour fields
 * start at 0, which as an ARGB int is fully transparent.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title for the consult page indicator. onSelected applies selectedColor and onDeselected
 * applies normalColor.
 */
public class ConsultPageTitleView extends RelativeLayout implements IPagerTitleView {
    protected int normalColor;
    protected int selectedColor;
    private TextView titleView;
    private TextView badgeView;
    private float minScale = 0.45f;

    public ConsultPageTitleView(Context context) {
        super(context);

        // There is only a Context constructor, so this view can be created in code but not
        // inflated from XML.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_consult_pagetitle_item, this);
        titleView = (TextView) findViewById(R.id.cell_consultmain_menuitem_textview_title);
        badgeView = (TextView) findViewById(R.id.textview_badge);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.cell_consultmain_menuitem_root);
        // Each cell is a third of the screen width left over after 115dp is reserved. On a 1080px
        // screen at density 3, that gives (1080 - 345) / 3 = 245px wide and 150px tall.
        int center = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 115.0F);
        int cellWidth = (center / 3);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, DensityUtils.dp2px(context, 50.0F)));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getBadgeTextView() {
        return badgeView;
    }



    public void setNormalColor(int normalColor) { this.normalColor = normalColor; }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(selectedColor);

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);

    }

    /**
     * Swipe progress is ignored. The colour changes only when onSelected or onDeselected fires.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }
}
