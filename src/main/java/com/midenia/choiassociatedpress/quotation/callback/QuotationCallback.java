package com.midenia.choiassociatedpress.quotation.callback;

import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;

import java.util.List;

/**
 * Receives the hot sections (the concept plates by rise) that QuotationManager.loadHotSections
 * loads, or the message of a failed request.
 */
public interface QuotationCallback {

    void onUpdate(List<PlateItem> hotSectionList);

    void onFail(String errmsg);
}
