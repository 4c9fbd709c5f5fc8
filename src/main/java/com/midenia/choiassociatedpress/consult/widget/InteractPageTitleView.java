/*
 * Tab title for a MagicIndicator navigator, with a title text and a badge text inflated from a
 * layout. Selection switches the title between two colours supplied from outside. The swipe
 * progress callbacks are empty, so the colour changes only in onSelected and onDeselected.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class InteractPageTitleView extends RelativeLayout implements IPagerTitleView {
    private TextView titleView;
    private TextView badgeView;

    /**
     * Both colours stay 0, which is fully transparent ARGB, until their setters run, so they
     * should be set before the navigator selects a tab.
     */
    protected int normalColor;
    protected int selectedColor;

    private float selectedScale = 0.45F;

    public InteractPageTitleView(Context context) {
        super(context);

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View rootView = inflater.inflate(R.layout.cell_interact_pagetitle_item, this);

        titleView = (TextView) rootView.findViewById(R.id.cell_consultmain_menuitem_textview_title);
        badgeView = (TextView) rootView.findViewById(R.id.textview_badge);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Lets callers set the badge's text and visibility directly.
     */
    public TextView getBadgeTextView() {
        return badgeView;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
