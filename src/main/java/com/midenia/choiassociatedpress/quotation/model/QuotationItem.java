package com.midenia.choiassociatedpress.quotation.model;

import com.midenia.choiassociatedpress.common.db.NameInfoEntity;

/**
 * A stock found by the search, checked when it is in the watch list.
 */
public class QuotationItem extends NameInfoEntity {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
