/*
 * A pager title that inflates a label and an arrow image into itself and recolors the label when
 * the navigator reports selection or deselection. The arrow starts hidden; callers show or hide it
 * and choose one of three drawables separately. The scroll progress callbacks do nothing, so the
 * color switches at once instead of blending during a swipe.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

/**
 * Tab title: a text label plus an arrow image. Text color changes only in onSelected and
 * onDeselected, so both colors should be set before use; unset they stay 0, which is transparent.
 */
public class StockDetailWebTitle extends FrameLayout
        implements net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
    protected int normalColor;
    protected int selectedColor;

    private TextView titleView;
    private ImageView arrowView;
    private String logTag = "StockDetailWebTitle";

    public StockDetailWebTitle(Context context) {
        super(context, null);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this frame as the root attaches the layout's views to it, which is why
        // the two lookups below find them on this view.
        inflater.inflate(R.layout.cell_stock_web_item, this);

        titleView = (TextView) findViewById(R.id.cell_web_title);
        arrowView = (ImageView) findViewById(R.id.cell_web_title_image);
        // Hidden until showArrow is called; INVISIBLE rather than GONE keeps the arrow's space, so
        // showing it does not shift the label.
        arrowView.setVisibility(INVISIBLE);
    }

    public void setText(String text){
        titleView.setText(text);
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void showArrow() {
        arrowView.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        arrowView.setVisibility(INVISIBLE);
    }

    /**
     * The three arrow setters only swap the drawable; visibility changes only through showArrow
     * and hideArrow.
     */
    public void setArrowUp() {
        arrowView.setImageResource(R.drawable.rolling_pop_up);
    }

    public void setArrowPopDown() {arrowView.setImageResource(R.drawable.rolling_pop_down);}

    public void setArrowDown() {
        arrowView.setImageResource(R.drawable.triangle_down);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        Log.i(logTag, "onSelected: index " + index + " totalCount " + totalCount);
        // Only the two fixed colors are ever applied, selectedColor here and normalColor in
        // onDeselected, with no in-between shades.
        titleView.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

}
