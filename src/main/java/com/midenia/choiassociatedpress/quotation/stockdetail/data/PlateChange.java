/*
 * Fastjson binding of a single change value read from the plate_change key.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.data;

import com.alibaba.fastjson.annotation.JSONField;

public class PlateChange {
    @JSONField(name = "plate_change")
    public float plateChange;
}
