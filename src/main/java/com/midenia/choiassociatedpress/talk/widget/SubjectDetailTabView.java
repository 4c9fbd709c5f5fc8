/*
 * Inflates a tab layout into a fixed-size box and recolours its title when the indicator navigator
 * reports selection changes. The enter and leave progress callbacks do nothing, so the colour
 * switches at once instead of blending during a swipe.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * The tab is a fixed-size box whose title colour is the only thing that changes. onSelected
 * applies selectedColor and onDeselected applies normalColor, so both colours must be set before
 * the tab first gets either call.
 */
public class SubjectDetailTabView extends RelativeLayout implements IPagerTitleView{
    protected int selectedColor;
    protected int normalColor;
    private TextView titleView;

    public SubjectDetailTabView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_subject_detail, this);
        titleView = (TextView) findViewById(R.id.subject_detail_title);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        // Width is half of what is left after taking 210dp off the screen width; e.g. a 1080px
        // screen at density 3 gives (1080 - 630) / 2 = 225px, and the height of 50dp gives 150px.
        int width = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 210.0F)) / 2;
        // The size goes on the inflated root_view inside this layout, not on this view's own
        // params.
        rootView.setLayoutParams(new LayoutParams(width, DensityUtils.dpToPx(context, 50.0F)));
    }


    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
    }

    public void setTextSize(float textSize){
        titleView.setTextSize(textSize);
    }

    public TextView getTextView() {
        return titleView;
    }
}
