/*
 * Tab title for a MagicIndicator CommonNavigator. It sizes its inflated root to one fifth of the
 * screen width and 50 dp tall, and switches the title's text color between normalColor and
 * selectedColor when the navigator selects or deselects it. Both colors start at 0, which
 * setTextColor treats as fully transparent, so they need to be set before the first selection
 * callback.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class QuotationMarketPageTitleView extends RelativeLayout implements IPagerTitleView{

    private TextView titleView;
    protected int normalColor;
    protected int selectedColor;

    public QuotationMarketPageTitleView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.widget_market_pagetitle, this);
        titleView = (TextView) findViewById(R.id.cell_consultmain_menuitem_textview_title);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.cell_consultmain_menuitem_root);
        // Integer division truncates; on a 1080 px wide screen each title is 216 px wide.
        int realWidth = DensityUtils.getScreenWidth(getContext()) / 5;
        // LayoutParams here resolves to RelativeLayout.LayoutParams and is applied to the inflated
        // root, not to this view itself.
        LayoutParams params = new LayoutParams(realWidth, DensityUtils.dp2px(context,50));
        layout.setLayoutParams(params);

    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setNormalColor(int color){
        this.normalColor = color;
    }

    public void setSelectedColor(int color){
        this.selectedColor = color;
    }

    /**
     * Left empty, so the color does not fade during a swipe; it changes only in onSelected and
     * onDeselected.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
    }
}
