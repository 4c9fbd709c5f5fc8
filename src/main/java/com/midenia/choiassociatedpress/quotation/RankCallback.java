package com.midenia.choiassociatedpress.quotation;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.quotation.bean.QuoteRankBean;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.ArrayList;

/**
 * Hands the industry-led plate rank its rows from the homepage quote: the rising industries for
 * sortType 0, else the falling ones, in the order the answer ranks them; none when the answer
 * lacks that list.
 */
public class RankCallback extends ResultCallback2<QuoteRankBean> {

    private final QuotationLedPlateActivity page;

    public RankCallback(QuotationLedPlateActivity page) {
        this.page = page;
    }

    @Override
    public void onSuccess(QuoteRankBean bean) {
        if (page.isFinishing()) {
            return;
        }
        String rows = bean.rankMap.get(page.sortType == 0 ? QuotationFragment.INDUSTRY_UP_KEY : QuotationFragment.INDUSTRY_DOWN_KEY);
        page.industryItems = rows == null ? new ArrayList<StockSection>() : new ArrayList<StockSection>(JSON.parseArray(rows, StockSection.class));
        page.updateList();
    }
}
