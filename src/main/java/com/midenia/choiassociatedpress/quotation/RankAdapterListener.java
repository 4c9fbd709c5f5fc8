package com.midenia.choiassociatedpress.quotation;

import com.midenia.choiassociatedpress.quotation.adapter.QuotationRankAdapter;

/**
 * The industry-led plate rank's sort header: descending (biggest rise first) loads the rising
 * industries, else the falling ones.
 */
public class RankAdapterListener implements QuotationRankAdapter.OnSortChangeListener {

    private final QuotationLedPlateActivity page;

    public RankAdapterListener(QuotationLedPlateActivity page) {
        this.page = page;
    }

    @Override
    public void onSortChanged(boolean descending) {
        page.sortType = descending ? 0 : 1;
        page.loadData();
    }
}
