/*
 * A tab title for a CommonNavigator pager indicator that also reacts to skin changes. The
 * navigator calls onSelected and onDeselected, which record the state in selected and switch
 * between a bold highlighted style and a normal style. applySkin reads that same flag so a skin
 * change keeps the right style. A red dot badge can be shown or hidden independently of the title.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class RollPageTitle extends SkinCompatRelativeLayout implements IPagerTitleView {
    private TextView titleView;
    /**
     * Remembers the last onSelected/onDeselected call so applySkin can pick the matching style
     * again.
     */
    private boolean selected;
    private TextView redDotView;

    public RollPageTitle(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cell_roll_pagetitle_item, this);
        titleView = findViewById(R.id.cell_roll_title);
        redDotView = findViewById(R.id.red_dot);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        applySelectedStyle();
    }

    private void applySelectedStyle() {
        // The colour is looked up through SkinCompatResources, so it resolves for whichever skin
        // is active at call time.
        titleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.skin_D6D6E0_E10000));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    public void setTitleSize(float textSize) {
        titleView.setTextSize(textSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        applyNormalStyle();
    }

    private void applyNormalStyle() {
        titleView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.skin_97A2B5_333333));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * onLeave and onEnter do nothing, so there is no gradual colour change while swiping; the
     * style flips only when selection changes.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    public void showRedDot() {
        redDotView.setVisibility(View.VISIBLE);
    }

    public void hideRedDot() {
        // GONE rather than INVISIBLE, so the dot takes no layout space while hidden.
        redDotView.setVisibility(View.GONE);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }


    /**
     * Colours set earlier were resolved for the old skin, so they are resolved again here from the
     * stored selected flag.
     */
    @Override
    public void applySkin() {
        Log.d("AAAA", "换肤了 RollPageTitle=" + selected + ",th title=" + getTitle());
        if(selected){
            applySelectedStyle();
        }else {
            applyNormalStyle();
        }
    }
}
