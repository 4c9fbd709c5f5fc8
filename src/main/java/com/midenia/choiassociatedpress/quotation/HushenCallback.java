package com.midenia.choiassociatedpress.quotation;

import com.midenia.choiassociatedpress.quotation.model.RankData;
import com.midenia.choiassociatedpress.quotation.model.StockInfo;

import java.util.ArrayList;

/**
 * Hands the older 沪深 page its data as it arrives: the index list fills the tiles, the rank lists
 * rebuild the sections (and are kept for section toggles); each answer, or a failure, ends the
 * pull's refresh.
 */
public class HushenCallback {

    private final QuotationHushenFragment page;

    public HushenCallback(QuotationHushenFragment page) {
        this.page = page;
    }

    void onIndexes(ArrayList<StockInfo> indexes) {
        if (page.isFinishing()) {
            return;
        }
        page.updateStocks(indexes);
        page.pullRefreshListView.onRefreshComplete();
    }

    void onRanks(RankData data) {
        if (page.isFinishing()) {
            return;
        }
        page.rankData = data;
        page.updateSections(data);
        page.pullRefreshListView.onRefreshComplete();
    }

    void onFailure() {
        page.pullRefreshListView.onRefreshComplete();
    }
}
