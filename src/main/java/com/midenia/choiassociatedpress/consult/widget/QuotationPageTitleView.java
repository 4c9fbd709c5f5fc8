/*
 * Tab title for a MagicIndicator CommonNavigator, with a badge TextView that callers fill
 * themselves. Its width is a fixed quarter of 240 dp and does not depend on screen width, and it
 * is 50 dp tall. The title text switches between normalColor and selectedColor on selection. Both
 * colors start at 0 (transparent) until they are set.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class QuotationPageTitleView extends RelativeLayout implements IPagerTitleView {

    private TextView titleView;
    private TextView badgeView;
    protected int normalColor;
    protected int selectedColor;


    public QuotationPageTitleView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.cell_consult_pagetitle_item, this);
        titleView = (TextView) findViewById(R.id.cell_consultmain_menuitem_textview_title);
        badgeView = (TextView) findViewById(R.id.textview_badge);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.cell_consultmain_menuitem_root);
        // 240 dp is converted to pixels first and then divided by 4, so if dp2px gives 720 px,
        // each title is 180 px wide.
        int realWidth = DensityUtils.dp2px(context,240) / 4;
        LayoutParams params = new LayoutParams(realWidth, DensityUtils.dp2px(context,50));
        layout.setLayoutParams(params);

    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * The badge is handed out as-is; this class never sets its text or visibility.
     */
    public TextView getBadgeTextView(){
        return badgeView;
    }

    public void setNormalColor(int color){
        this.normalColor = color;
    }

    public void setSelectedColor(int color){
        this.selectedColor = color;
    }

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
