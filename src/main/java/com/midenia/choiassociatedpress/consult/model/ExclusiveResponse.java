package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The whole answer of the exclusive column list: its data holds the columns (column_list).
 */
public class ExclusiveResponse {

    @JSONField(name = "data")
    public ColumnListResponse data;
}
