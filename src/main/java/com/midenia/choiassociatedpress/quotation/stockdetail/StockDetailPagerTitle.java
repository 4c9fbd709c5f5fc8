/*
 * Shows the selected tab title in bold and sets it back to the default typeface when the tab is
 * deselected, on top of the base title view's own handling.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title of the index detail page: the selected title in bold.
 */
public class StockDetailPagerTitle extends SimplePagerTitleView {

    public StockDetailPagerTitle(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Runs after super, so the typeface is the last thing changed on selection.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
