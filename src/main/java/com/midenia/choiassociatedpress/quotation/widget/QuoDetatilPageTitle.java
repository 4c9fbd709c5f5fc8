/*
 * Pager tab title that inflates a layout into itself and exposes its single TextView, switching
 * text colour between two caller-set colours when the navigator selects or deselects the tab.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class QuoDetatilPageTitle extends RelativeLayout implements IPagerTitleView {

    private TextView titleView;

    /**
     * Both colours stay 0, a fully transparent int colour, until the setters are called, so set
     * them before the tab is first selected.
     */
    protected int normalColor;
    protected int selectedColor;

    public QuoDetatilPageTitle(Context context) {
        super(context);

        Object systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = (LayoutInflater) systemService;
        // Inflating with this as root attaches the layout directly, which is why findViewById on
        // the next line can find the title view.
        inflater.inflate(R.layout.cell_quo_pagetitle_item, this);

        titleView = (TextView) findViewById(R.id.cell_roll_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // onSelected applies selectedColor and onDeselected normalColor at once. onEnter and onLeave
        // ignore percent, so there is no colour blend.
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
    }

    /**
     * Reads back whatever text setTitle last put into the view.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }
}
